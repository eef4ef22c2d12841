/*
 * Routes an open-platform API call to one of two ApiAccessor entry points, and the four-argument
 * call picks between them by the API's connection type.
 */
package kd.scm.pbd.common.helper;

import java.util.Map;

import kd.scm.common.helper.apiconnector.api.ApiAccessor;

/**
 * 按连接类型调用开放平台API
 */

public class PbdApiCallHelper {

    private static final String ISC_APIC_WEBAPI = "isc_apic_webapi";

    public static Object call(String realDataSource, String platformapiNumber, Map<String, Object> params) {
        return ApiAccessor.invokeChangeDataSource(realDataSource, platformapiNumber, params);
    }

    public static Object callWebApi(String platformapiNumber, Map<String, Object> params) {
        return ApiAccessor.callWebApi(platformapiNumber, params);
    }

    public static Object call(String contype, String realDataSource, String platformapiNumber, Map<String, Object> params) {
        // Only the exact "isc_apic_webapi" type takes the web-API path, which ignores
        // realDataSource; any other value, null included, goes through the data-source call.
        if (ISC_APIC_WEBAPI.equals(contype)) {
            return callWebApi(platformapiNumber, params);
        }
        return call(realDataSource, platformapiNumber, params);
    }

}
