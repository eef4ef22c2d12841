// Stand-in for the host platform: the page cache of one open form.
package kd.bos.form;

public interface IPageCache {

    void put(String key, String value);

    String get(String key);
}
