// Stand-in for the host platform: app parameters, from the settings "host.appparam.<appId>.<key>"; empty when none.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {

    public static Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
        String prefix = "host.appparam." + appParam.getAppId() + ".";
        Map<String, Object> params = new HashMap<>();
        System.getProperties().stringPropertyNames().stream().filter(name -> name.startsWith(prefix))
                .forEach(name -> params.put(name.substring(prefix.length()), System.getProperty(name)));
        return params;
    }
}
