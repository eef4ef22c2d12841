// Stand-in for the host platform: emptiness check of maps for plug-ins.
package kd.bos.entity.plugin.support.util;

import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
