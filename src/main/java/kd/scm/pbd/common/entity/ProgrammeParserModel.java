/*
 * Carries the settings of one programme record as a serializable bean. It holds scalar identifiers
 * and texts, a DynamicObject, key lists, four FieldMappingModel lists and two PluginModel lists.
 * Nothing is computed here: each getter returns its field and each setter overwrites it, with no
 * checks, defaults or copying. Every field therefore starts null, and lists are shared by
 * reference between the model and whoever set or read them. toString concatenates the fields into
 * one bracketed line.
 */
package kd.scm.pbd.common.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class ProgrammeParserModel implements Serializable {

	/**
	 * Fixed so that Java serialization accepts streams written by builds of this class with the
	 * same id; a field added later is simply left null when an older stream is read.
	 */
	private static final long serialVersionUID = 1314766461137985764L;
	/**
	 * Every numeric field is a boxed Long, so an unset value is null rather than 0 and must be
	 * checked before unboxing.
	 */
	private Long id;
	private Date dateTime;
	private Long orgId;
	private String number;
	private String name;
	private Long group;
	private Long createorg;
	private Long link;
	
	/**
	 * 打开单据链接
	 */
	private String openStatusLink;
	/**
	 * 基础数据-系统源
	 */
	private Long syssource;
	private String syssourceNumber;
	
	/**
	 * 单据标识
	 */
	private String billentity;
	private String triggertype;
	private String operator;
	private String remark;
	private Long standardapi;
	/**
	 * Holds a DynamicObject next to the plain Long standardapi id; the two are set independently
	 * and nothing in this class keeps them consistent.
	 */
	private DynamicObject loadSingleStandardapi;
	/**
	 * 当前标准action中的表id
	 */
	private Long standardEntryEntityId;
	private String standardBillKey;
	/**
	 * Stored as given; null and an empty list are both possible and this class does not
	 * distinguish them.
	 */
	private List<String> standardEntityKeys;
	private Long platformapi;
	private String  platformApiNumber;
	private String platformApiFullName;
	private String platformApiName;
	private String contype;
	/**
	 * Boxed Integer: reading it into an int while it is unset throws NullPointerException.
	 */
	private Integer effectiveness;
	private String apipurpose;
	/**
	 * The four mapping lists share one element type and differ only by field; the class never
	 * creates them, so each stays null until its setter is called.
	 */
	private List<FieldMappingModel> inputsfieldmap;
	private List<FieldMappingModel> outputsfieldmap;
	private List<FieldMappingModel> inputscheckdata;
	private List<FieldMappingModel> outputscheckdata;
	
	/**
	 * The plugin lists are likewise null until they are set.
	 */
	private List<PluginModel> pluginPolicyField;
	private List<PluginModel> pluginPolicyRule;
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getGroup() {
		return group;
	}
	public void setGroup(Long group) {
		this.group = group;
	}
	public Long getCreateorg() {
		return createorg;
	}
	public void setCreateorg(Long createorg) {
		this.createorg = createorg;
	}
	public Long getLink() {
		return link;
	}
	public void setLink(Long link) {
		this.link = link;
	}
	public String getBillentity() {
		return billentity;
	}
	public void setBillentity(String billentity) {
		this.billentity = billentity;
	}

	public String getTriggertype() {
		return triggertype;
	}
	public void setTriggertype(String triggertype) {
		this.triggertype = triggertype;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Long getStandardapi() {
		return standardapi;
	}
	public void setStandardapi(Long standardapi) {
		this.standardapi = standardapi;
	}
	public Long getPlatformapi() {
		return platformapi;
	}
	public void setPlatformapi(Long platformapi) {
		this.platformapi = platformapi;
	}
	public Integer getEffectiveness() {
		return effectiveness;
	}
	public void setEffectiveness(Integer effectiveness) {
		this.effectiveness = effectiveness;
	}
	public String getApipurpose() {
		return apipurpose;
	}
	public void setApipurpose(String apipurpose) {
		this.apipurpose = apipurpose;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding or removing elements through the
	 * result changes this model.
	 */
	public List<FieldMappingModel> getInputsfieldmap() {
		return inputsfieldmap;
	}
	/**
	 * Keeps the caller's reference: later changes to the passed list show through
	 * getInputsfieldmap, and passing null clears the field.
	 */
	public void setInputsfieldmap(List<FieldMappingModel> inputsfieldmap) {
		this.inputsfieldmap = inputsfieldmap;
	}
	public List<FieldMappingModel> getOutputsfieldmap() {
		return outputsfieldmap;
	}
	public void setOutputsfieldmap(List<FieldMappingModel> outputsfieldmap) {
		this.outputsfieldmap = outputsfieldmap;
	}
	public List<FieldMappingModel> getInputscheckdata() {
		return inputscheckdata;
	}
	public void setInputscheckdata(List<FieldMappingModel> inputscheckdata) {
		this.inputscheckdata = inputscheckdata;
	}
	public List<FieldMappingModel> getOutputscheckdata() {
		return outputscheckdata;
	}
	public void setOutputscheckdata(List<FieldMappingModel> outputscheckdata) {
		this.outputscheckdata = outputscheckdata;
	}
	public Long getSyssource() {
		return syssource;
	}
	public void setSyssource(Long syssource) {
		this.syssource = syssource;
	}
	public String getSyssourceNumber() {
		return syssourceNumber;
	}
	public void setSyssourceNumber(String syssourceNumber) {
		this.syssourceNumber = syssourceNumber;
	}
	public String getPlatformApiNumber() {
		return platformApiNumber;
	}
	public void setPlatformApiNumber(String platformApiNumber) {
		this.platformApiNumber = platformApiNumber;
	}
	public String getPlatformApiName() {
		return platformApiName;
	}
	public void setPlatformApiName(String platformApiName) {
		this.platformApiName = platformApiName;
	}
	public String getStandardBillKey() {
		return standardBillKey;
	}
	public void setStandardBillKey(String standardBillKey) {
		this.standardBillKey = standardBillKey;
	}
	/**
	 * Same sharing as the mapping lists: the returned list is the very one passed to
	 * setStandardEntityKeys.
	 */
	public List<String> getStandardEntityKeys() {
		return standardEntityKeys;
	}
	public void setStandardEntityKeys(List<String> standardEntityKeys) {
		this.standardEntityKeys = standardEntityKeys;
	}
	public List<PluginModel> getPluginPolicyField() {
		return pluginPolicyField;
	}
	public void setPluginPolicyField(List<PluginModel> pluginPolicyField) {
		this.pluginPolicyField = pluginPolicyField;
	}
	public List<PluginModel> getPluginPolicyRule() {
		return pluginPolicyRule;
	}
	public void setPluginPolicyRule(List<PluginModel> pluginPolicyRule) {
		this.pluginPolicyRule = pluginPolicyRule;
	}
	public String getOpenStatusLink() {
		return openStatusLink;
	}
	public void setOpenStatusLink(String openStatusLink) {
		this.openStatusLink = openStatusLink;
	}
	public DynamicObject getLoadSingleStandardapi() {
		return loadSingleStandardapi;
	}
	public void setLoadSingleStandardapi(DynamicObject loadSingleStandardapi) {
		this.loadSingleStandardapi = loadSingleStandardapi;
	}
	public Long getStandardEntryEntityId() {
		return standardEntryEntityId;
	}
	public void setStandardEntryEntityId(Long standardEntryEntityId) {
		this.standardEntryEntityId = standardEntryEntityId;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Date getDateTime() {
		return dateTime;
	}
	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}
	public Long getOrgId() {
		return orgId;
	}
	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}
	public String getPlatformApiFullName() {
		return platformApiFullName;
	}
	public void setPlatformApiFullName(String platformApiFullName) {
		this.platformApiFullName = platformApiFullName;
	}
	public String getContype() {
		return contype;
	}
	public void setContype(String contype) {
		this.contype = contype;
	}
	/**
	 * Null fields print as "null". Each list prints through List.toString, so its elements appear
	 * via their own toString, and the DynamicObject prints through its toString. A model with only
	 * id 5 set starts "ProgrammeParserModel [id=5, dateTime=null".
	 */
	@Override
	public String toString() {
		return "ProgrammeParserModel [id=" + id + ", dateTime=" + dateTime + ", orgId=" + orgId + ", number=" + number
				+ ", name=" + name + ", group=" + group + ", createorg=" + createorg + ", link=" + link
				+ ", openStatusLink=" + openStatusLink + ", syssource=" + syssource + ", syssourceNumber="
				+ syssourceNumber + ", billentity=" + billentity + ", triggertype=" + triggertype + ", operator="
				+ operator + ", remark=" + remark + ", standardapi=" + standardapi + ", loadSingleStandardapi="
				+ loadSingleStandardapi + ", standardEntryEntityId=" + standardEntryEntityId + ", standardBillKey="
				+ standardBillKey + ", standardEntityKeys=" + standardEntityKeys + ", platformapi=" + platformapi
				+ ", platformApiNumber=" + platformApiNumber + ", platformApiFullName=" + platformApiFullName
				+ ", contype=" + contype + ", effectiveness=" + effectiveness + ", apipurpose=" + apipurpose
				+ ", inputsfieldmap=" + inputsfieldmap + ", outputsfieldmap=" + outputsfieldmap + ", inputscheckdata="
				+ inputscheckdata + ", outputscheckdata=" + outputscheckdata + ", pluginPolicyField=" + pluginPolicyField
				+ ", pluginPolicyRule=" + pluginPolicyRule + "]";
	}
	
}
