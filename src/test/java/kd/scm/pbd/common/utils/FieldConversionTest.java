/*
 * Checks how FieldTypeUtil maps field classes to type codes and converts values in both directions
 * by those codes. It also checks the fallbacks of DateFormatUtil and NumberFormatUtil on loose
 * input, and the labels looked up from platform and status codes. Only the conversion test saves a
 * record; the other tests work on plain values.
 */
package kd.scm.pbd.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.businessfield.OrgField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.FormulaField;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.TimeField;
import kd.scm.pbd.common.HostData;
import kd.scm.pbd.common.constant.PurCommonLgConstants;
import kd.scm.pbd.common.enums.DigitalCreditOpenStatusEnum;
import kd.scm.pbd.common.enums.DigitalCreditPlatformEnum;

/**
 * Field type codes, value conversion and the labels of codes.
 */
class FieldConversionTest {

    @Test
    void fieldKindsGiveTheirTypeCodes() {
        assertEquals("datetime", FieldTypeUtil.getPropType(new DateTimeField()));
        // TimeField shares the datetime code, and FormulaField shares the decimal code.
        assertEquals("datetime", FieldTypeUtil.getPropType(new TimeField()));
        assertEquals("long", FieldTypeUtil.getPropType(new BigIntField()));
        assertEquals("int", FieldTypeUtil.getPropType(new IntegerField()));
        assertEquals("decimal", FieldTypeUtil.getPropType(new DecimalField()));
        assertEquals("decimal", FieldTypeUtil.getPropType(new FormulaField()));
        assertEquals("boolean", FieldTypeUtil.getPropType(new CheckBoxField()));
        // Combo fields give the upper-case code "ENUM", unlike every other kind here.
        assertEquals("ENUM", FieldTypeUtil.getPropType(new ComboField()));
        assertEquals("basedatafield", FieldTypeUtil.getPropType(new OrgField()));
        assertEquals("mulbasedatafield", FieldTypeUtil.getPropType(new MulBasedataField()));
        // A plain Field matches no special kind and falls through to "string".
        assertEquals("string", FieldTypeUtil.getPropType(new Field<Object>()));
    }

    @Test
    void valuesAreConvertedByTypeCode() {
        DynamicObject org = HostData.save("bos_org", "name", "Company");
        DynamicObjectCollection orgs = new DynamicObjectCollection(org.getDataEntityType());
        orgs.add(org);
        // Inbound conversion reduces a base data object to its primary key and a collection to a
        // list of keys; with the string code the object gives its name.
        assertEquals(org.getPkValue(), FieldTypeUtil.transferFieldValue("basedatafield", org));
        assertEquals(List.of(org.getPkValue()), FieldTypeUtil.transferFieldValue("mulbasedatafield", orgs));
        assertEquals("Company", FieldTypeUtil.transferFieldValue("string", org));
        assertEquals("1", FieldTypeUtil.transferFieldValue("boolean", "true"));
        assertEquals("0", FieldTypeUtil.transferFieldValue("boolean", Boolean.TRUE));
        // BigDecimal equality includes scale, so the value must keep two decimals: "12.5" would
        // not match.
        assertEquals(new BigDecimal("12.50"), FieldTypeUtil.transferFieldValue("decimal", "12.50"));
        assertNull(FieldTypeUtil.transferFieldValue("string", null));

        // The outbound direction gives the name of a base data object, not its key.
        assertEquals("Company", FieldTypeUtil.transferThirdFieldValue("basedatafield", org));
        assertEquals(List.of("Company"), FieldTypeUtil.transferThirdFieldValue("mulbasedatafield", orgs));
        assertEquals(Boolean.TRUE, FieldTypeUtil.transferThirdFieldValue("boolean", "1"));
        // A long is read as epoch milliseconds, so 0L gives the epoch date.
        assertEquals(new Date(0), FieldTypeUtil.transferThirdFieldValue("datetime", 0L));
    }

    @Test
    void datesAndNumbersFallBackOrGiveNull() throws Exception {
        // With no pattern, both the date-time and the date-only forms are accepted; a pattern
        // argument is used as given, and an all-digit string is read as epoch milliseconds.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 03:04:05"), DateFormatUtil.object2date("2024-01-02 03:04:05", null));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-02"), DateFormatUtil.object2date("2024-01-02", null));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").parse("2024/01/02"), DateFormatUtil.object2date("2024/01/02", "yyyy/MM/dd"));
        assertEquals(new Date(1700000000000L), DateFormatUtil.object2date("1700000000000", null));
        // Text that cannot be parsed, or empty text, gives null rather than an exception.
        assertNull(DateFormatUtil.object2date("not a date", null));
        assertNull(DateFormatUtil.object2date("", null));

        // An int becomes a BigDecimal of scale 0; blank or non-numeric text gives null.
        assertEquals(new BigDecimal("3"), NumberFormatUtil.format2Decimal(3));
        assertNull(NumberFormatUtil.format2Decimal(" "));
        assertNull(NumberFormatUtil.format2Decimal("twelve"));
    }

    @Test
    void codesGiveTheirLabels() {
        // Lookup is case-sensitive: "x" and "X" give different constants, and an unknown code
        // gives UNKNOW.
        assertEquals(DigitalCreditPlatformEnum.CREDITPLATFORM_QIXINBAO, DigitalCreditPlatformEnum.fromVal("x"));
        assertEquals("天眼查", DigitalCreditPlatformEnum.fromVal("X").getName());
        assertEquals(DigitalCreditPlatformEnum.UNKNOW, DigitalCreditPlatformEnum.fromVal("?"));
        assertEquals("未知", DigitalCreditPlatformEnum.UNKNOW.getName());
        assertEquals("运行中", DigitalCreditOpenStatusEnum.OPENSTATUS_2.getName());
        assertEquals("删除成功！", PurCommonLgConstants.getDeleteSuccess());
    }
}
