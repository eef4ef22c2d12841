// Stand-in for the host platform: calls to other services; it plays the remote rules service and the credit platform behind it.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;

/**
 * The rules service ("scm/pbd/IBusinessRulesService/query") answers {success, sysnumber, data}
 * for the monitor operators, from the bill it is given and from the groups, jobs and monitored
 * companies it holds. The platform it plays is the setting host.rules.platform: QiXinBao
 * (default) or TYC-MONITOR, whose data is a "result" JSON text with state and data.
 */
public class DispatchServiceHelper {

    private static final Map<String, String> GROUPS = new HashMap<>();
    private static final Map<String, List<String>> JOBS = new HashMap<>();
    private static final Map<String, String> JOB_GROUPS = new HashMap<>();
    private static final Map<String, Set<String>> MONITORED = new HashMap<>();

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        // Unlike the platform's dispatcher, which calls whichever service the cloud, app, service
        // and method name, this stub answers only the rules query and throws for any other service
        // or method; cloudId and appId are not checked.
        if (!"IBusinessRulesService".equals(serviceName) || !"query".equals(methodName)) {
            throw new KDBizException("No service " + cloudId + "/" + appId + "/" + serviceName + "/" + methodName);
        }
        synchronized (GROUPS) {
            return query((String) params[2], (DynamicObject) params[3]);
        }
    }

    private static Map<String, Object> query(String operator, DynamicObject bill) {
        switch (operator) {
            case "addgroup":
                if (StringUtils.isBlank(bill.getString("apiids"))) {
                    return failure("No APIs for the monitor group");
                }
                String groupId = "G" + (GROUPS.size() + 1);
                GROUPS.put(groupId, bill.getString("apiids"));
                return answer("group_id", groupId);
            case "addmonitor":
                String group = bill.getString("groupstr");
                if (!GROUPS.containsKey(group)) {
                    return failure("No monitor group " + group);
                }
                List<String> names = Arrays.asList(bill.getString("suppliernames").split(","));
                if (!isTyc()) {
                    String jobId = "J" + (JOBS.size() + 1);
                    JOBS.put(jobId, names);
                    JOB_GROUPS.put(jobId, group);
                    return answer("jobid", jobId);
                }
                Set<String> groupNames = monitored(group);
                return answer("count", names.stream().distinct().filter(groupNames::add).count());
            case "getaddmonitorresult":
                List<String> jobNames = JOBS.get(bill.getString("jobid"));
                if (jobNames == null) {
                    return failure("No monitor job " + bill.getString("jobid"));
                }
                monitored(JOB_GROUPS.get(bill.getString("jobid"))).addAll(jobNames);
                List<Map<String, Object>> companies = new ArrayList<>();
                jobNames.forEach(name -> companies.add(new HashMap<>(Map.of("name", name))));
                return result(companies);
            case "delmonitor":
                Set<String> monitoredNames = monitored(bill.getString("groupstr"));
                long removed = Arrays.stream(bill.getString("suppliernames").split(",")).filter(monitoredNames::remove).count();
                return answer("removed", removed);
            case "bindcallback":
                return answer("bound", true);
            default:
                return failure("Unknown operator " + operator);
        }
    }

    private static boolean isTyc() {
        return "TYC-MONITOR".equals(System.getProperty("host.rules.platform"));
    }

    private static Set<String> monitored(String group) {
        return MONITORED.computeIfAbsent(group, g -> new LinkedHashSet<>());
    }

    /** QiXinBao gives the value under its key; TYC-MONITOR gives it as the data of a "result" JSON text. */
    private static Map<String, Object> answer(String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        if (isTyc()) {
            Map<String, Object> tyc = new HashMap<>();
            tyc.put("state", "ok");
            tyc.put("data", value);
            data.put("result", SerializationUtils.toJsonString(tyc));
        } else {
            data.put(key, value);
        }
        return result(data);
    }

    private static Map<String, Object> result(Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", true);
        result.put("sysnumber", "SCM-" + (isTyc() ? "TYC-MONITOR" : "QiXinBao"));
        result.put("data", data);
        return result;
    }

    private static Map<String, Object> failure(String message) {
        Map<String, Object> result = result(null);
        result.put("success", false);
        result.put("message", message);
        return result;
    }
}
