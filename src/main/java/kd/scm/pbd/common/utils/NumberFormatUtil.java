package kd.scm.pbd.common.utils;

import java.math.BigDecimal;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 数字格式转换工具
 */
public class NumberFormatUtil {
    private static Log log = LogFactory.getLog(NumberFormatUtil.class);

    /**
     * Converts a number or numeric text to a BigDecimal; null and blank text give null, and text
     * that is no number is logged and gives null.
     */
    public static BigDecimal format2Decimal(Object o) {
        if (o == null || StringUtils.isBlank(o.toString())) {
            return null;
        }
        if (o instanceof BigDecimal) {
            return (BigDecimal) o;
        }
        try {
            return new BigDecimal(o.toString().trim());
        } catch (NumberFormatException e) {
            log.info("数字转换异常，则返回空={}", o);
            log.warn(e);
            return null;
        }
    }
}
