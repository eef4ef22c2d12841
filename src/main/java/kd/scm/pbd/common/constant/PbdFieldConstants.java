/*
 * Holds string keys used across the module: lower-case pbd_ entity names, names of entry
 * collections such as entryentity, inputsentity and outputsentity, and field keys for the input
 * and output sides, each split into standard and third-party type, name and id. Every member is a
 * public static final String set from a literal. That makes each one a compile-time constant that
 * Java copies into every class using it, so after a value changes, the classes that depend on it
 * must be recompiled or they keep the old text. Several 1-suffixed constants hold exactly the same
 * text as unsuffixed ones; for example, INPUTSFIELDTYPE1 and INPUTSFIELDTYPE both equal
 * inputsfieldtype, so they address one key.
 */
package kd.scm.pbd.common.constant;

/**
 * PBD工程-字段对应值常量字段
 */
public class PbdFieldConstants {
	// 标准API
	/**
	 * 标准实体
	 */
	public final static String PBD_STRUCT = "pbd_struct";

	/**
	 * Has no doc comment, unlike most of its neighbours. Only its text is defined here, and a
	 * lookup made with it matches that exact lower-case spelling, so renaming the text changes the
	 * key that every user of the constant passes.
	 */
	public final static String PBD_EXTSYS_API = "pbd_extsys_api";
	
	/**
	 * 获取结构
	 */
	public final static String PBD_SELECT_PROP= "pbd_select_prop";
	
	/**
	 * 接口输入/输出
	 */
	public final static String PBD_IMPORT_STRUCT = "pbd_import_struct";
	/**
	 * 动态对象
	 */
	public final static String PBD_NEEDS_TO_KNOW = "pbd_needs_to_know";
	
	/**
	 * Follows the same pbd_ lower-case form as the entity keys around it. No other member of this
	 * class builds on it, so editing its text affects only the places that read this constant.
	 */
	public final static String PBD_CREDIT_LINK = "pbd_credit_link";
	/**
	 * 工程-第三方服务方案头
	 */
	public final static String PBD_SERVICE_PROGRAMME = "pbd_service_programme";
	/**
	 * 标准API字段描述表头
	 */
	public final static String PBD_STANDARD_API ="pbd_standard_api";
	/**
	 * 业务对象
	 */
	public final static String PBD_SERVICE_RULE_CONFIG ="pbd_service_rule_config";
	/**
	 * 服务方案
	 */
	public final static String PBD_SERVICE_OP_SCENE ="pbd_service_op_scene";
	/**
	 * 服务规则
	 */
	public final static String PBD_SERVICE_RULE ="pbd_service_rule";
	
	/**
	 * Like the other keys in this block, this is a bare literal. Two constants in this class must
	 * never share the same text unless they are meant to name one key, as the 1-suffixed field
	 * keys below do.
	 */
	public final static String PBD_BUSINESS_INFO ="pbd_business_info";
	
	/**
	 * 工程-供应商风险监控
	 */
	public static final String PBD_SUPPLIER_MONITOR = "pbd_supplier_monitor";

	/**
	 * 工程-供应商风险监控信息
	 */
	public static final String PBD_SUPPLIER_DATA = "pbd_supplier_data";
	
	/**
	 * 服务方案分录
	 */
	public final static String ENTRYENTITY ="entryentity";
	
	/**
	 * 标准API入参
	 */
	public final static String INPUTSENTITY ="inputsentity";
	
	/**
	 * 出参
	 */
	public final static String OUTPUTSENTITY ="outputsentity";
	
	/**
	 * 第三方系统字段类型
	 */
	public final static String INPUTSTHIRDFIELDTYPE ="inputsthirdfieldtype";
	
	/**
	 * 第三方系统字段名称
	 */
	public final static String INPUTSTHIRDFIELDNAME ="inputsthirdfieldname";
	
	/**
	 * 输出 第三方字段类型
	 */
	public final static String OUTPUTSTHIRDFIELDTYPE="outputsthirdfieldtype";
	
	/**
	 * 输出 第三方字段名称
	 */
	public final static String OUTPUTSTHIRDFIELDNAME="outputsthirdfieldname";
	
	/**
	 * 输出 第三方字段ID
	 */
	public final static String OUTPUTSTHIRDFIELDID="outputsthirdfieldid";
	
	/**
	 * 输入 第三方字段ID
	 */
	public final static String INPUTSTHIRDFIELDID="inputsthirdfieldid";
	
	/**
	 * 标准字段类型
	 */
	public final static String OUTPUTSFIELDTYPE="outputsfieldtype";
	
	/**
	 * 标准字段名称
	 */
	public final static String OUTPUTSFIELDNAME="outputsfieldname";
	
	/**
	 * 标准字段ID
	 */
	public final static String OUTPUTSFIELDID="outputsfieldid";
	/**
	 * 入参标准字段类型
	 */
	public final static String INPUTSFIELDTYPE="inputsfieldtype";
	
	/**
	 * 入参标准字段名称
	 */
	public final static String INPUTSFIELDNAME="inputsfieldname";
	
	/**
	 * 入参标准字段ID
	 */
	public final static String INPUTSFIELDID="inputsfieldid";
	
	/**
	 * 出参 分录实体ID
	 */
	public final static String OUTPUTSENTRYENTITYID="outputsentryentityid";
	
	/**
	 * 入参 分录实体ID
	 */
	public final static String INPUTSENTRYENTITYID="inputsentryentityid";
	
	/**
	 * 平台API
	 */
	public final static String PLATFORMAPI="platformapi";
	
	/**
	 * 入参 第三方字段类型
	 */
	public final static String INPUTSFIELDTYPE1="inputsfieldtype";
	
	/**
	 * 入参 第三方字段名称
	 */
	public final static String INPUTSFIELDNAME1="inputsfieldname";
	
	/**
	 * 入参 第三方字段ID
	 */
	public final static String INPUTSFIELDID1="inputsfieldid";
	
	/**
	 * 出参 第三方字段类型
	 */
	public final static String OUTPUTSFIELDTYPE1="outputsfieldtype";
	
	/**
	 * 出参 第三方字段名称
	 */
	public final static String OUTPUTSFIELDNAME1="outputsfieldname";
	
	/**
	 * 出参 第三方字段ID
	 */
	public final static String OUTPUTSFIELDID1="outputsfieldid";
	
	/**
	 * 入参
	 */
	public final static String INPUTSENTITY1="inputsentity";
	
	/**
	 * 出参
	 */
	public final static String OUTPUTSENTITY1="outputsentity";
	/**
	 * 在一方KEY中的 入参：key键值
	 */
	public final static String INPUTSKEYISV1="inputskeyisv";
	
	/**
	 * 入参备注字段状态
	 */
	public final static String INPUTSKEYSTATUS1="inputskeystatus";
	/**
	 * 在一方KEY中的 入参：是否允许为空 ：A 字段为空时不调用接口，B：字段为空也调用
	 */
	public final static String INPUTSISARRAY1="inputsisarray";
	
	/**
	 * 出参key键值
	 */
	public final static String OUTPUTSKEYISV1="outputskeyisv";
	
	/**
	 * 出参字段是否允许为空
	 */
	public final static String OUTPUTSISARRAY1="outputsisarray";
	
	/**
	 * 出参备注字段状态
	 */
	public final static String OUTPUTSKEYSTATUS1="outputskeystatus";
	
	/**
	 * 出参：KEY值是否在调用数据导入提供的字段中获取
	 */
	public final static String OUTPUTSIMPORTSTRUTS1="outputsimportstruts";
	
	/**
	 * 入参
	 */
	public final static String INPUTSIMPORTSTRUTS1="inputsimportstruts";

	//查询条件的字段
	/**
	 * 输出 第三方字段类型
	 */
	public final static String OUTPUT_DATA_TYPE="output_data_type";

	/**
	 * 输出 第三方字段名称
	 */
	public final static String OUTPUT_DESCRIPTION="output_description";

	/**
	 * 输出 第三方字段ID
	 */
	public final static String OUTPUT_FIELD="output_field";

	/**
	 * 输入 第三方字段类型
	 */
	public final static String INPUT_DATA_TYPE="input_data_type";

	/**
	 * 输入 第三方字段名称
	 */
	public final static String INPUT_DESCRIPTION="input_description";

	/**
	 * 输入 第三方字段ID
	 */

	public final static String INPUT_FIELD="input_field";
	/**
	 * 出参
	 */
	public final static String OUTPUTS="outputs";

	/**
	 * 入参
	 */
	public final static String INPUTS="inputs";

}
