/*
 * Holds one plug-in row of a rule configuration as plain serializable properties: class name,
 * display name, enabled flag and description. A parsed programme model carries a list of these as
 * its plug-in policy rule.
 */
package kd.scm.pbd.common.entity;

import java.io.Serializable;

/**
 * 
 * 插件配置实体
 *
 */
public class PluginModel implements Serializable {

	private static final long serialVersionUID = 5126438806155340261L;

	/**
	 * 插件类名
	 */
	private String plclassname;

	/**
	 * 插件显示名称
	 */
	private String pldisplayname;

	/**
	 * 是否启用
	 */
	private boolean plisenable;

	/**
	 * 插件描述
	 */
	private String pldescription;

	public String getPlclassname() {
		return plclassname;
	}

	public void setPlclassname(String plclassname) {
		this.plclassname = plclassname;
	}

	public String getPldisplayname() {
		return pldisplayname;
	}

	public void setPldisplayname(String pldisplayname) {
		this.pldisplayname = pldisplayname;
	}

	public boolean isPlisenable() {
		return plisenable;
	}

	public void setPlisenable(boolean plisenable) {
		this.plisenable = plisenable;
	}

	public String getPldescription() {
		return pldescription;
	}

	public void setPldescription(String pldescription) {
		this.pldescription = pldescription;
	}

	/**
	 * Prints all four properties; a null text property appears as the word null.
	 */
	@Override
	public String toString() {
		return "PluginModel [plclassname=" + plclassname + ", pldisplayname=" + pldisplayname + ", plisenable="
				+ plisenable + ", pldescription=" + pldescription + "]";
	}
}
