package kd.scm.pbd.common.constant;

/**
 * PBD工程-供应商监控-接口名字常量
 */
public class PbdMonitorIntefaceConstants {
    /**
     * 添加监控
     */
	public final static String ADDMONITOR="addmonitor";
    /**
     * 删除监控
     */
	public final static String DELMONITOR="delmonitor";
    /**
     * 供应商资质查询
     */
	public final static String BINDCALLBACK="bindcallback";
    /**
     * 获取供应商资质结果
     */
	public final static String GETADDMONITORRESULT="getaddmonitorresult";
    /**
     * 添加监控组
     */
	public final static String ADDGROUP="addgroup";


}
