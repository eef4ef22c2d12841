/*
 * Defines three open states, each pairing a label loaded through ResManager with a code string
 * "1", "2" or "3". getName fetches the label again on every call by switching on the code, while
 * toString reuses the label captured when the constants were initialized.
 */
package kd.scm.pbd.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * @desc: 开通状态
 */
public enum DigitalCreditOpenStatusEnum {
    // 开通状态
    OPENSTATUS_1(getMsgsOpenStatus1(), "1"),
    OPENSTATUS_2(getMsgsOpenStatus2(), "2"),
    OPENSTATUS_3(getMsgsOpenStatus3(), "3");

    private static String getMsgsOpenStatus1() {
        return ResManager.loadKDString("待开通", "DigitalCreditOpenStatusEnum_0", "scm-pbd-common");
    }

    private static String getMsgsOpenStatus2() {
        return ResManager.loadKDString("运行中", "DigitalCreditOpenStatusEnum_1", "scm-pbd-common");
    }

    private static String getMsgsOpenStatus3() {
        return ResManager.loadKDString("已停用", "DigitalCreditOpenStatusEnum_2", "scm-pbd-common");
    }

    /**
     * Codes other than the three listed yield an empty string; a null code would throw, but every
     * constant supplies a non-null one.
     */
    private String getEnumName(String val) {
        String name = "";
        switch (val) {
            case "1":
                name = getMsgsOpenStatus1();
                break;
            case "2":
                name = getMsgsOpenStatus2();
                break;
            case "3":
                name = getMsgsOpenStatus3();
                break;
            default:
                break;
        }
        return name;
    }

    private String name;
    private String val;

    DigitalCreditOpenStatusEnum(String name, String val) {
        this.name = name;
        this.val = val;
    }

    public String getName() {
        return  getEnumName(val);
    }

    public String getVal() {
        return val;
    }

    /**
     * For the code "2" this gives the stored label, a colon and 2.
     */
    @Override
    public String toString() {
        return this.name + ":" + this.val;
    }
}
