// Stand-in for the host platform: a query filter, evaluated by the in-memory store for "=", ">=" and "in".
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;

public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String field, String op, Object value) {
        and(field, op, value);
    }

    public QFilter and(String field, String op, Object value) {
        conditions.add(new Object[]{field, op, value});
        return this;
    }

    /**
     * Whether a stored object meets every condition. "entry.field" holds when any row holds, a
     * reference compares by its primary key, and a field that is no property compares as a literal.
     */
    public boolean test(DynamicObject dy) {
        for (Object[] condition : conditions) {
            if (!test(dy, (String) condition[0], (String) condition[1], condition[2])) {
                return false;
            }
        }
        return true;
    }

    private static boolean test(DynamicObject dy, String field, String op, Object value) {
        String[] path = field.split("\\.", 2);
        if (!dy.containsProperty(path[0])) {
            return compare(field, op, value);
        }
        Object actual = dy.get(path[0]);
        if (actual instanceof DynamicObjectCollection) {
            return path.length > 1 && ((DynamicObjectCollection) actual).stream().anyMatch(row -> test(row, path[1], op, value));
        }
        if (actual instanceof DynamicObject && path.length > 1) {
            return test((DynamicObject) actual, path[1], op, value);
        }
        return compare(actual, op, value);
    }

    private static boolean compare(Object actual, String op, Object value) {
        if ("in".equals(op)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            return values.stream().anyMatch(one -> compareTo(actual, one) == 0);
        }
        Integer result = compareTo(actual, value);
        if (result == null) {
            return false;
        }
        // Any operator other than ">=" and "in", such as "<", "!=" or "like", is tested as
        // equality in this stub, unlike the platform's QFilter, which supports those operators as
        // written.
        return ">=".equals(op) ? result >= 0 : result == 0;
    }

    private static Integer compareTo(Object actual, Object value) {
        Object left = normalize(actual);
        Object right = normalize(value);
        if (left == null || right == null) {
            return left == right ? 0 : null;
        }
        if (left instanceof BigDecimal && right instanceof BigDecimal) {
            return ((BigDecimal) left).compareTo((BigDecimal) right);
        }
        return left.toString().compareTo(right.toString());
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof OrmLocaleValue) {
            return ((OrmLocaleValue) value).getLocaleValue();
        }
        if (value instanceof Date) {
            return BigDecimal.valueOf(((Date) value).getTime());
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        return value;
    }
}
