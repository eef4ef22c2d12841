/*
 * Turns a loosely typed value into a Date by trying several readings in turn. A String is read
 * with the given pattern, or "yyyy-MM-dd HH:mm:ss" when the pattern is empty. If that fails it is
 * read as "yyyy-MM-dd", and then as epoch milliseconds. A Long is taken as epoch milliseconds.
 */
package kd.scm.pbd.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 时间格式转换工具
 */
public class DateFormatUtil {
    private static Log log = LogFactory.getLog(DateFormatUtil.class);

    /**
     * Converts a String or Long to a Date and gives a Date back as it is; null and "" give null.
     * Any other type throws ClassCastException, which is not caught.
     */
    public static Date object2date(Object o, String pattern) {
        // A new formatter is built on each call, so concurrent callers never share one.
        SimpleDateFormat format = null;
        if (StringUtils.isNotEmpty(pattern)) {
            format = new SimpleDateFormat(pattern);
        } else {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        if (o != null) {
            if ("".equals(o)) {
                return null;
            }
            if (o instanceof Date) {
                return (Date) o;
            }
            try {
                if (!(o instanceof Long)) {
                    return format.parse((String) o);
                }
                return new Date((Long) o);
            } catch (ParseException e) {
                // Only a String can reach this fallback, because a Long never throws
                // ParseException, so the casts here hold. A date-only string fails the default
                // pattern and is read here.
                try {
                    format = new SimpleDateFormat("yyyy-MM-dd");
                    return format.parse((String) o);
                } catch (ParseException e1) {
                    try {
                        // A string of digits fails both patterns and ends here as epoch
                        // milliseconds; text that fails all three readings is logged and gives
                        // null.
                        return new Date(Long.parseLong((String) o));
                    } catch (Exception e2) {
                        log.info("日期转换异常，则返回空={}", o);
                        log.warn(e2);
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
