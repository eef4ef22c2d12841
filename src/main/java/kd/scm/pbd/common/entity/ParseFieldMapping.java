/*
 * Carries one field through three sides during mapping: the source, the target and the third-party
 * system. Each side has a field name and an Object value. The source and target sides also record
 * an entry and a top-level entry, and the source and third-party sides record a data type. The
 * bean also holds a fieldtype and a target constant. Every accessor stores or returns the
 * reference as is, with no conversion or validation.
 */
package kd.scm.pbd.common.entity;

import java.io.Serializable;

/**
 * 字段映射实体
 *
 *
 */
public class ParseFieldMapping implements Serializable {

    /**
     * Because this bean is Serializable, Java serialization only succeeds when the objects held in
     * sourceValue, targetValue and thirdValue are themselves serializable; otherwise a
     * NotSerializableException is thrown.
     */
    private static final long serialVersionUID = -7612913411382672238L;

    /**
     * 源字段
     */
    private String sourceField;

    /**
     * 源业务字段值
     */
    private Object sourceValue;

    /**
     * 源业务字段层次实体入口
     */
    private String sourceEntry;

    /**
     * 源业务字段层次实体入口
     */
    private String sourceTopEntry;

    /**
     * 源字段类型
     */
    private String sourceDatatype;

    /**
     * 高基应用字段 原第三方字段,标准字段
     */
    private String fieldtype;

    /**
     * 目标字段
     */
    private String targetField;

    /**
     * 目标业务字段层次实体入口
     */
    private String targetEntry;
    /**
     * 目标业务字段层次实体入口
     */
    private String targetTopEntry;

    /**
     * 目标业务字段值
     */

    private Object targetValue;

    /**
     * 第三方字段映射列表字段
     */
    private String thirdField;

    /**
     * 第三方字段类型
     */
    private String thirdDatatype;

    /**
     * 第三方字段值
     */
    private Object thirdValue;
    /**
     * 目标常量
     */
    private String targetconstant;

    public String getSourceField() {
        return sourceField;
    }

    public void setSourceField(String sourceField) {
        this.sourceField = sourceField;
    }

    public String getTargetField() { return targetField; }

    public void setTargetField(String targetField) {
        this.targetField = targetField; }

    public String getThirdField() {
        return thirdField;
    }

    public void setThirdField(String thirdField) {
        this.thirdField = thirdField;
    }

    public String getSourceDatatype() {
        return sourceDatatype;
    }

    public void setSourceDatatype(String sourceDatatype) {
        this.sourceDatatype = sourceDatatype;
    }

    public String getFieldtype() {
        return fieldtype;
    }

    public void setFieldtype(String fieldtype) {
        this.fieldtype = fieldtype;
    }

    public String getThirdDatatype() {
        return thirdDatatype;
    }

    public void setThirdDatatype(String thirdDatatype) {
        this.thirdDatatype = thirdDatatype;
    }

    /**
     * The return type is Object, so callers must cast to the type they stored. A wrong cast fails
     * at runtime, not at compile time.
     */
    public Object getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(Object targetValue) {
        this.targetValue = targetValue;
    }

    /**
     * Returns exactly what was last set, or null if nothing was set. No default or type coercion
     * is applied.
     */
    public Object getSourceValue() {
        return sourceValue;
    }

    public void setSourceValue(Object sourceValue) {
        this.sourceValue = sourceValue;
    }

    public Object getThirdValue() { return thirdValue; }

    public void setThirdValue(Object thirdValue) { this.thirdValue = thirdValue; }

    public String getSourceEntry() { return sourceEntry; }

    public String getSourceTopEntry() { return sourceTopEntry; }

    public void setSourceTopEntry(String sourceTopEntry) { this.sourceTopEntry = sourceTopEntry; }

    public void setSourceEntry(String sourceEntry) { this.sourceEntry = sourceEntry; }

    public String getTargetEntry() { return targetEntry; }

    public void setTargetEntry(String targetEntry) { this.targetEntry = targetEntry; }

    public String getTargetTopEntry() { return targetTopEntry; }

    public void setTargetTopEntry(String targetTopEntry) { this.targetTopEntry = targetTopEntry; }

    /**
     * This is a String, while targetValue is an Object. No code here links the two fields, so
     * setting one leaves the other unchanged.
     */
    public String getTargetconstant() {
        return targetconstant;
    }

    public void setTargetconstant(String targetconstant) {
        this.targetconstant = targetconstant;
    }
}
