// Stand-in for the host platform: string checks of the configuration client, handed on to commons-lang3.
package kd.bos.config.client.util;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return org.apache.commons.lang3.StringUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(text);
    }
}
