// Stand-in for the host platform: multilingual texts; the stand-in has one language and gives the text as written.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String resource, Object... params) {
        return text;
    }
}
