/*
 * Lists credit platforms, each with a label loaded through ResManager, a short val used for lookup
 * and a longer code. fromVal resolves a val to its constant, falling back to UNKNOW. getName
 * re-reads the label on each call by switching on val, while toString keeps the label stored at
 * initialization.
 */
package kd.scm.pbd.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * @desc:  数字信用接口-信用平台
 */
public enum DigitalCreditPlatformEnum {
    // 信用平台
    CREDITPLATFORM_TYC(getMsgsCreditPlatformTyc(), "X", "TYC"),
    CREDITPLATFORM_QCC(getMsgsCreditPlatformQcc(), "Y", "QiChaCha"),
    CREDITPLATFORM_JDXK(getMsgCreditPlatformJdxk(), "Z", "JDXK"),
    CREDITPLATFORM_TYCMONITOR(getMsgCreditPlatformTycMonitor(), "U", "TYC-MONITOR"),
    CREDITPLATFORM_KDCLOUD(getMsgCreditPlatformKdCloud(), "V", "KD_KingdeeCloud"),
    /**
     * Val "x" differs from "X" only by case; both the switch and fromVal compare case-sensitively,
     * so the two stay distinct constants.
     */
    CREDITPLATFORM_QIXINBAO(getMsgCreditPlatformQiXinBao(), "x", "QiXinBao"),
    /**
     * UNKNOW's val is "UNKNOW" and its code is "0", the reverse of the other constants' short-val,
     * long-code layout.
     */
    UNKNOW(getMsgError(), "UNKNOW", "0");


    private static String getMsgsCreditPlatformTyc() {
        return ResManager.loadKDString("天眼查", "DigitalCreditPlatformEnum_5", "scm-pbd-common");
    }

    private static String getMsgsCreditPlatformQcc() {
        return ResManager.loadKDString("企查查", "DigitalCreditPlatformEnum_6", "scm-pbd-common");
    }

    private static String getMsgCreditPlatformJdxk() {
        return ResManager.loadKDString("金蝶信科", "DigitalCreditPlatformEnum_7", "scm-pbd-common");
    }

    private static String getMsgCreditPlatformTycMonitor() {
        return ResManager.loadKDString("天眼查监控", "DigitalCreditPlatformEnum_3", "scm-pbd-common");
    }

    private static String getMsgCreditPlatformKdCloud() {
        return ResManager.loadKDString("金蝶云平台", "DigitalCreditPlatformEnum_8", "scm-pbd-common");
    }

    private static String getMsgCreditPlatformQiXinBao() {
        return ResManager.loadKDString("启信宝", "DigitalCreditPlatformEnum_9", "scm-pbd-common");
    }

    private static String getMsgError() {
        return ResManager.loadKDString("未知", "DigitalCreditPlatformEnum_4", "scm-pbd-common");
    }

    /**
     * The "0" case is not any constant's val; UNKNOW's val "UNKNOW" reaches the default branch,
     * which yields the same unknown label.
     */
    private String getEnumName(String val) {
        String name = "";
        switch (val) {
            case "X":
                name = getMsgsCreditPlatformTyc();
                break;
            case "Y":
                name = getMsgsCreditPlatformQcc();
                break;
            case "Z":
                name = getMsgCreditPlatformJdxk();
                break;
            case "U":
                name = getMsgCreditPlatformTycMonitor();
                break;
            case "V":
                name = getMsgCreditPlatformKdCloud();
                break;
            case "x":
                name = getMsgCreditPlatformQiXinBao();
                break;
            case "0":
                name = getMsgError();
                break;
            default:
                name = getMsgError();
                break;
        }
        return  name;
    }

    private String name;
    private String val;
    private String code;

    DigitalCreditPlatformEnum(String name, String val, String code) {
        this.name = name;
        this.val = val;
        this.code = code;
    }

    public String getName() {
        return getEnumName(val);
    }

    public String getVal() {
        return val;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return this.name + ":" + this.val;
    }

    /**
     * Matches against val only, never code: fromVal("Y") returns the constant with val "Y", while
     * fromVal("y") or fromVal("0") returns UNKNOW, since "0" is UNKNOW's code rather than its val.
     * A null argument throws NullPointerException because equals is called on it.
     */
    public static DigitalCreditPlatformEnum fromVal(String val) {
        for (DigitalCreditPlatformEnum status : values()) {
            if (val.equals(status.getVal())) {
                return status;
            }
        }
        return UNKNOW;
    }
}
