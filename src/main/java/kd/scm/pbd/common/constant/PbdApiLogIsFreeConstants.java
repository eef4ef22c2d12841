package kd.scm.pbd.common.constant;

/**
 * PBD工程-调用日志—是否免费字段对应值常量字段
 */
public class PbdApiLogIsFreeConstants {
	
	/**
	 * 付费
	 */
	public final static String ISFREE_A = "A";
	/**
	 * 免费
	 */
	public final static String ISFREE_B = "B";
}
