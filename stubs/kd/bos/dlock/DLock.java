// Stand-in of the host platform's distributed lock: locks a name and key within this process.
package kd.bos.dlock;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DLock {
    private static final Set<String> HELD = Collections.synchronizedSet(new HashSet<>());
    private final String lockName;

    private DLock(String lockName) {
        this.lockName = lockName;
    }

    public static DLock create(String name, String key) {
        return new DLock(name + "/" + key);
    }

    /** Never waits: false when the name and key are held already. */
    public boolean tryLock() {
        return HELD.add(lockName);
    }

    public void unlock() {
        HELD.remove(lockName);
    }
}
