// Stand-in for the host platform: an app-wide cache whose entries expire.
package kd.bos.entity.cache;

public interface IAppCache {

    void put(String key, Object value, int timeoutSeconds);

    <T> T get(String key, Class<T> type);
}
