package kd.scm.pbd.common.constant;

/**
 * PBD工程-调用日志—调用目的字段对应值常量字段
 */
public class PbdApiPurposeConstants {
	
	/**
	 * 注册
	 */
	public final static String APIPURPOSE_A = "A";
	/**
	 * 登录 
	 */
	public final static String APIPURPOSE_B = "B";
	/**
	 * 驻场供应商注册
	 */
	public final static String APIPURPOSE_C = "C";
	/**
	 * 供应商列表资信查询 
	 */
	public final static String APIPURPOSE_D = "D";
	/**
	 *资质查询获取报告 
	 */
	public final static String APIPURPOSE_E = "E";
}
