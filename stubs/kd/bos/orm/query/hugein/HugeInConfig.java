// Stand-in of the host platform's limits for IN filters.
package kd.bos.orm.query.hugein;

public class HugeInConfig {
    public static int inThreshold() {
        return 1000;
    }

    public static int inMaxSize() {
        return 100000;
    }
}
