// Stand-in for the host platform: an app cache in memory; an entry is gone once its seconds have passed.
package kd.bos.entity.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppCache implements IAppCache {

    private final Map<String, Object[]> entries = new ConcurrentHashMap<>();

    @Override
    public void put(String key, Object value, int timeoutSeconds) {
        entries.put(key, new Object[]{value, System.currentTimeMillis() + timeoutSeconds * 1000L});
    }

    @Override
    public <T> T get(String key, Class<T> type) {
        Object[] entry = entries.get(key);
        if (entry == null || (Long) entry[1] <= System.currentTimeMillis()) {
            return null;
        }
        return type.cast(entry[0]);
    }
}
