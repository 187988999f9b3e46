/*
 * Tracks downgraded file names in a concurrent set, so any thread can downgrade or query at the
 * same time. Every name that is not in the set is served, for reads and writes alike. The set only
 * grows and lives in memory, so a downgrade lasts until the process ends.
 */
package app.kvstore;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which files the KV store serves. A file is served until it is downgraded (its KV file could not
 * be read); from then on it is read from and compared with nothing but the system
 * SharedPreferences.
 */
public class KvStrategy {

    private final Set<String> downgraded = ConcurrentHashMap.newKeySet();

    public boolean isKvName(String fileName) {
        return !downgraded.contains(fileName);
    }

    public boolean canRead(String fileName) {
        return isKvName(fileName);
    }

    public boolean canWrite(String fileName) {
        return isKvName(fileName);
    }

    /**
     * Reads are reported while KV logging is on.
     */
    public boolean shouldReport(String fileName) {
        return KvManager.getInstance().isEnabled();
    }

    public void downgrade(String fileName) {
        downgraded.add(fileName);
    }
}
