package kd.scm.pbd.common.constant;

/**
 * PBD工程-调用日志—字段类型对应值常量字段
 */
public class PbdFieldTypeConstants {
	
	/**
	 * 入参
	 */
	public final static String FIELDTYPE_0 = "0";
	/**
	 * 出参  
	 */
	public final static String FIELDTYPE_3 = "3";
	
}
