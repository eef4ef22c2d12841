/*
 * Holds one field of a standard API as plain serializable properties: the standard key and type,
 * the matching third-party field and type, the entry the field sits in and the API entry row it
 * belongs to. parentId points at another field's id, so a list of these forms a tree that
 * FieldPropUtils walks to build dotted keys.
 */
package kd.scm.pbd.common.entity;

import java.io.Serializable;

/**
 * 
 * 标准API字段属性
 *
 */
public class FieldProp implements Serializable {

	private static final long serialVersionUID = 2466911327536514722L;

	/**
	 * Compared with equals against other fields' parentId while walking the tree, so a null id in
	 * a searched list throws NullPointerException.
	 */
	private String id;

	/**
	 * 上级字段id
	 */
	private String parentId;

	/**
	 * 字段所在分录标识
	 */
	private String entityKey;

	/**
	 * 接口分录id
	 */
	private String entryentityid;

	/**
	 * 标准字段
	 */
	private String key;

	private String name;

	/**
	 * 标准字段类型
	 */
	private String dataType;

	/**
	 * 第三方字段
	 */
	private String thirdfieldid;

	private String thirdfieldname;

	/**
	 * 第三方字段类型
	 */
	private String thirdfieldtype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}

	public String getEntryentityid() {
		return entryentityid;
	}

	public void setEntryentityid(String entryentityid) {
		this.entryentityid = entryentityid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getThirdfieldid() {
		return thirdfieldid;
	}

	public void setThirdfieldid(String thirdfieldid) {
		this.thirdfieldid = thirdfieldid;
	}

	public String getThirdfieldname() {
		return thirdfieldname;
	}

	public void setThirdfieldname(String thirdfieldname) {
		this.thirdfieldname = thirdfieldname;
	}

	public String getThirdfieldtype() {
		return thirdfieldtype;
	}

	public void setThirdfieldtype(String thirdfieldtype) {
		this.thirdfieldtype = thirdfieldtype;
	}
}
