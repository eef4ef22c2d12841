/*
 * Maps platform field metadata to a small set of type codes and converts raw field values
 * according to those codes. getPropType picks the code from the field's class. transferFieldValue
 * then converts a value for storage, using primary keys for basedata. transferThirdFieldValue
 * converts it for external use, using localized names. Both conversions share getLocalValue to
 * unwrap multi-language text.
 */
package kd.scm.pbd.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.entity.BasedataEntityType;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.businessfield.OrgField;
import kd.bos.metadata.entity.businessfield.UserField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DateRangeField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.FormulaField;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.MulComboField;
import kd.bos.metadata.entity.commonfield.RadioField;
import kd.bos.metadata.entity.commonfield.RadioGroupField;
import kd.bos.metadata.entity.commonfield.TimeField;
import kd.bos.metadata.entity.commonfield.TimeRangeField;

/**
 * The constants are the codes that getPropType returns and the two transfer methods compare
 * against, so a change to one value must be made in both places.
 */
public class FieldTypeUtil {
    public static final String TEXTFIELD = "string";
    public static final String DECIMALFIELD = "decimal";
    public static final String DATEFIELD = "datetime";
    public static final String ENUMFIELD = "ENUM";
    public static final String TIMEFIELD = "datetime";
    public static final String BASEDATAFIELD = "basedatafield";
    public static final String BOOLEANFIELD = "boolean";
    public static final String PICTUREFIELD = "pic";
    public static final String MULBASEDATAFIELD = "mulbasedatafield";
    public static final String BIGINTFIELD = "long";
    public static final String INTEGERFIELD = "int";

    /**
     * The checks run top to bottom and the first match wins. The negated instanceof tests send a
     * field that matches several types to a later branch. Any field that matches no check is
     * reported as plain text.
     */
    public static String getPropType(Field<?> field) {
        if (field instanceof DateField || field instanceof DateTimeField || field instanceof DateRangeField)
            return DATEFIELD;
        if (field instanceof TimeField || field instanceof TimeRangeField)
            return TIMEFIELD;
        if (field instanceof BigIntField && !(field instanceof IntegerField))
            return BIGINTFIELD;
        if (field instanceof IntegerField && !(field instanceof DecimalField) && !(field instanceof FormulaField))
            return INTEGERFIELD;
        if (field instanceof DecimalField || field instanceof FormulaField)
            return DECIMALFIELD;
        if (field instanceof RadioField || field instanceof CheckBoxField)
            return BOOLEANFIELD;
        if (field instanceof RadioGroupField || field instanceof ComboField || field instanceof MulComboField)
            return ENUMFIELD;
        if (field instanceof OrgField || field instanceof UserField || field instanceof BasedataField)
            return BASEDATAFIELD;
        if (field instanceof MulBasedataField)
            return MULBASEDATAFIELD;
        return TEXTFIELD;
    }

    /**
     * A null value is returned unchanged before any branch is tried. For booleans, only the String
     * "true" or "1" gives "1". Any other value, including a Boolean object, gives "0".
     */
    public static Object transferFieldValue(String fieldType, Object data) {
        if (data == null)
            return data;
        Object newData = null;
        if (DATEFIELD.equals(fieldType)) {
            newData = DateFormatUtil.object2date(data, null);
        } else if (TIMEFIELD.equals(fieldType)) {
            newData = DateFormatUtil.object2date(data, null);
        } else if (DECIMALFIELD.equals(fieldType)) {
            newData = NumberFormatUtil.format2Decimal(data);
        } else if (BOOLEANFIELD.equals(fieldType)) {
            newData = ("true".equals(data) || "1".equals(data)) ? "1" : "0";
        } else if (BASEDATAFIELD.equals(fieldType)) {
            // Basedata collapses to its primary key, and a multi-basedata collection becomes a
            // list of keys in collection order. An empty collection gives an empty list.
            DynamicObject dy = (DynamicObject) data;
            newData = dy.getPkValue();
        } else if (MULBASEDATAFIELD.equals(fieldType)) {
            List<Object> list = new ArrayList<>(8);
            DynamicObjectCollection cols = (DynamicObjectCollection) data;
            for (DynamicObject dy : cols) {
                list.add(dy.getPkValue());
            }
            newData = list;
        } else {
            newData = getNameValue(data);
        }
        return newData;
    }

    /**
     * A basedata object is replaced by the string in whichever property its entity type names as
     * the name property. Any other value goes through getLocalValue.
     */
    public static Object getNameValue(Object value) {
        if (value instanceof DynamicObject && ((DynamicObject) value).getDataEntityType() instanceof BasedataEntityType) {
            BasedataEntityType basedataEntityType = (BasedataEntityType) ((DynamicObject) value).getDataEntityType();
            String nameProperty = basedataEntityType.getNameProperty();
            return ((DynamicObject) value).getString(nameProperty);
        }
        return getLocalValue(value);
    }

    /**
     * Unlike transferFieldValue, this has no null guard, and a type code without its own branch
     * keeps the localized form of the value. Booleans come back as a Boolean rather than "1"/"0".
     * Basedata comes back as its localized "name" instead of its key.
     */
    public static Object transferThirdFieldValue(String thirdfieldtype, Object data) {
        Object newData = getLocalValue(data);
        if (DATEFIELD.equals(thirdfieldtype)) {
            newData = DateFormatUtil.object2date(data, null);
        } else if (TIMEFIELD.equals(thirdfieldtype)) {
            newData = DateFormatUtil.object2date(data, null);
        } else if (DECIMALFIELD.equals(thirdfieldtype)) {
            newData = NumberFormatUtil.format2Decimal(data);
        } else if (BOOLEANFIELD.equals(thirdfieldtype)) {
            newData = "true".equals(data) || "1".equals(data);
        } else if (BASEDATAFIELD.equals(thirdfieldtype)) {
            DynamicObject dy = (DynamicObject) data;
            Object name = dy.get("name");
            newData = getLocalValue(name);
        } else if (MULBASEDATAFIELD.equals(thirdfieldtype)) {
            List<String> list = new ArrayList<>(8);
            DynamicObjectCollection cols = (DynamicObjectCollection) data;
            for (DynamicObject dy : cols) {
                Object name = dy.get("name");
                newData = getLocalValue(name);
                list.add((String) newData);
            }
            newData = list;
        }
        return newData;
    }

    /**
     * Multi-language text is reduced to the text for the current locale, and every other value
     * passes through as it is.
     */
    private static Object getLocalValue(Object name) {
        Object newData = null;
        if (name instanceof OrmLocaleValue) {
            newData = ((OrmLocaleValue) name).getLocaleValue();
        } else {
            newData = name;
        }
        return newData;
    }
}
