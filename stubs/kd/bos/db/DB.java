// Stand-in of the host platform's database access: one connection to an in-memory H2 database,
// whose JDBC URL is the setting tlmgt.jdbc.url. Tables are made from the definitions at start.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.entity.EntityMetadataCache;

public class DB {
    private static Connection connection;

    public static synchronized Connection getConnection() {
        if (connection == null) {
            try {
                connection = DriverManager.getConnection(System.getProperty("tlmgt.jdbc.url", "jdbc:h2:mem:tlmgt;DB_CLOSE_DELAY=-1"));
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            EntityMetadataCache.createTables();
        }
        return connection;
    }

    /** Drops every table and makes them again with their preset rows only. */
    public static void reset() {
        execute("drop all objects");
        EntityMetadataCache.createTables();
    }

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        return query(route, sql, new Object[0], handler);
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (PreparedStatement statement = prepare(sql, params); ResultSet resultSet = statement.executeQuery()) {
            return handler.handle(resultSet);
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        }
    }

    public static int execute(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement statement = getConnection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }
}
