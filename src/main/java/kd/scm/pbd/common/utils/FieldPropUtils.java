/*
 * Builds a field's full dotted key by prefixing the keys of its ancestors, which are found through
 * parentId in the same field list.
 */
package kd.scm.pbd.common.utils;

import java.util.List;

import kd.scm.pbd.common.entity.FieldProp;

/**
 * 标准API字段属性工具
 */
public class FieldPropUtils {

    /**
     * 字段key加上各级上级字段key，如 company.staff.name
     *
     * @param fieldList 字段集合
     * @param field 字段属性
     * @param key 字段key
     * @return 含上级key的字段key
     */
    public static String updateKeyIncludeParentKey(List<FieldProp> fieldList, FieldProp field, String key) {
        StringBuilder sb = new StringBuilder(key);
        FieldProp parent = getParent(fieldList, field);
        // Each pass prepends one ancestor: key name, whose parent is staff, under company, gives
        // company.staff.name. A parentId that matches no id in the list ends the walk.
        while (parent != null) {
            sb.insert(0, parent.getKey() + ".");
            parent = getParent(fieldList, parent);
        }
        return sb.toString();
    }

    private static FieldProp getParent(List<FieldProp> fieldList, FieldProp field) {
        String parentId = field.getParentId();
        return fieldList.stream().filter(prop -> prop.getId().equals(parentId)).findFirst().orElse(null);
    }
}
