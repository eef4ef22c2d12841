// Stand-in for the host platform: coding rules; the next bill number of an entity is its name and a counter.
package kd.scm.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CodeRuleUtil {

    private static final Map<String, AtomicInteger> COUNTERS = new ConcurrentHashMap<>();

    public static String getCodeRule(String entityName) {
        int next = COUNTERS.computeIfAbsent(entityName, name -> new AtomicInteger()).incrementAndGet();
        return String.format("%s-%06d", entityName, next);
    }
}
