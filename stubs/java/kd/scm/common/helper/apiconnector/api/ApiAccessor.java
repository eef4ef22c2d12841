// Stand-in for the host platform: the open API platform; it answers with the call it received (which way, which API, the params).
package kd.scm.common.helper.apiconnector.api;

import java.util.HashMap;
import java.util.Map;

public class ApiAccessor {

    public static Object invokeChangeDataSource(String dataSource, String apiNumber, Map<String, Object> params) {
        Map<String, Object> call = callWebApi(apiNumber, params);
        call.put("way", "datasource");
        call.put("datasource", dataSource);
        return call;
    }

    public static Map<String, Object> callWebApi(String apiNumber, Map<String, Object> params) {
        Map<String, Object> call = new HashMap<>();
        call.put("way", "webapi");
        call.put("api", apiNumber);
        call.put("params", params);
        return call;
    }
}
