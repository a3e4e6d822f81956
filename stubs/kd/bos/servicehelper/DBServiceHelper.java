// Stand-in of the host platform's id generator.
package kd.bos.servicehelper;

import java.util.concurrent.atomic.AtomicLong;

public class DBServiceHelper {
    private static final AtomicLong NEXT_ID = new AtomicLong(100000000L);

    public static long genGlobalLongId() {
        return NEXT_ID.incrementAndGet();
    }
}
