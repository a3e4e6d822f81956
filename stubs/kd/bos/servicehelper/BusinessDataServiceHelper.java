// Stand-in of the host platform's data loading: objects are read from their table and filtered here.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    /** Loads by primary keys; keys given as text are converted by the database. */
    public static DynamicObject[] load(Object[] pks, MainEntityType type) {
        if (pks.length == 0) {
            return new DynamicObject[0];
        }
        return read(type, " where fid in (" + String.join(",", Collections.nCopies(pks.length, "?")) + ")", pks).toArray(new DynamicObject[0]);
    }

    /** Loads every field of the objects that pass the filters. */
    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters) {
        // The stub ignores selectFields, reads every row with all fields and filters them in
        // memory, while the platform's load fills only the listed fields.
        return read(EntityMetadataCache.getDataEntityType(entity), "").stream()
                .filter(o -> QFilter.testAll(o, filters)).toArray(DynamicObject[]::new);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String selectFields, QFilter[] filters) {
        // Each call here reads the table again and keeps no cache, unlike the platform's
        // loadFromCache.
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject object : load(entity, selectFields, filters)) {
            map.put(object.getPkValue(), object);
        }
        return map;
    }

    private static List<DynamicObject> read(MainEntityType type, String where, Object... params) {
        return DB.query(DBRoute.of(type.getName()), "select * from " + type.getTable() + where, params, resultSet -> {
            List<DynamicObject> list = new ArrayList<>();
            while (resultSet.next()) {
                DynamicObject object = new DynamicObject(type);
                for (String field : type.getFields().keySet()) {
                    object.set(field, resultSet.getObject("f" + field));
                }
                list.add(object);
            }
            return list;
        });
    }
}
