package kd.scm.pbd.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.LargeTextProp;

/**
 * 单据赋值工具
 */
public class PbdDynamicObjectUtils {

    /**
     * 有分录行时给分录行赋值，否则给单据头赋值；对象没有该字段时不赋值；大文本字段同时赋值其 _tag 字段
     *
     * @param load 单据
     * @param entityKeyDy 分录行
     * @param key 字段key
     * @param value 值
     */
    public static void setValue(DynamicObject load, DynamicObject entityKeyDy, String key, Object value) {
        DynamicObject dy = entityKeyDy != null ? entityKeyDy : load;
        if (dy.containsProperty(key)) {
            dy.set(key, value);
            if (dy.getDataEntityType().getProperties().get(key) instanceof LargeTextProp) {
                dy.set(key + "_tag", value);
            }
        }
    }
}
