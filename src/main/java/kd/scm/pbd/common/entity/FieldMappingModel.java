/*
 * Carries a single field-mapping definition as a mutable serializable bean: a source field with
 * its description and type, a target field with its name, a target constant, a remark, and a
 * formula with its description. All nine fields are Strings that start as null. The setters store
 * values without any checks.
 */
package kd.scm.pbd.common.entity;

import java.io.Serializable;

/**
 * 
 * 字段映射实体
 *
 */
public class FieldMappingModel implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable. Changing this number, or a field's type,
	 * makes previously serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = -7038159860376729102L;

	/**
	 * 源字段
	 */
	private String sourcefield;

	/**
	 * Has no doc comment; it is printed in toString right after sourcefield.
	 */
	private String sourcefielddesc;
	/**
	 * 源字段类型
	 */
	private String fieldtype;

	/**
	 * 目标字段
	 */
	private String targetfield;
	
	/**
	 * 目标字段名称
	 */
	private String targetfieldname;

	/**
	 * 目标常量
	 */
	private String targetconstant;

	private String remark;

	private String formula;

	private String formuladesc;

	public String getSourcefield() {
		return sourcefield;
	}

	public void setSourcefield(String sourcefield) {
		this.sourcefield = sourcefield;
	}

	public String getSourcefielddesc() {
		return sourcefielddesc;
	}

	public void setSourcefielddesc(String sourcefielddesc) {
		this.sourcefielddesc = sourcefielddesc;
	}

	public String getFieldtype() {
		return fieldtype;
	}

	public void setFieldtype(String fieldtype) {
		this.fieldtype = fieldtype;
	}

	public String getTargetfield() {
		return targetfield;
	}

	public void setTargetfield(String targetfield) {
		this.targetfield = targetfield;
	}

	public String getTargetfieldname() {
		return targetfieldname;
	}

	public void setTargetfieldname(String targetfieldname) {
		this.targetfieldname = targetfieldname;
	}
	public String getTargetconstant() {
		return targetconstant;
	}

	public void setTargetconstant(String targetconstant) {
		this.targetconstant = targetconstant;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	
	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getFormuladesc() {
		return formuladesc;
	}

	public void setFormuladesc(String formuladesc) {
		this.formuladesc = formuladesc;
	}

	/**
	 * If a field is added to the class, this method must be updated by hand to include it.
	 */
	@Override
	public String toString() {
		// String concatenation prints a null field as the word null, so an unset mapping shows
		// sourcefield=null rather than failing.
		return "FieldMappingModel [sourcefield=" + sourcefield + ", sourcefielddesc=" + sourcefielddesc + ", fieldtype="
				+ fieldtype + ", targetfield=" + targetfield + ", targetfieldname=" + targetfieldname + ", targetconstant="
				+ targetconstant + ", remark=" + remark + ", formula=" + formula + ", formuladesc=" + formuladesc
				+ "]";
	}



}
