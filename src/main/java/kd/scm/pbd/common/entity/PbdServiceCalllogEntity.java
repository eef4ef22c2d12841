/*
 * Holds one service call-log record. It stores the ids of the standard API and the platform API as
 * boxed Longs, which stay null until set. It also keeps the source, the request and result
 * payloads with their tags as Strings, and the call time.
 */
package kd.scm.pbd.common.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * PBD工程-调用日志
 */
public class PbdServiceCalllogEntity implements Serializable{

	/**
	 * Pinned so that serialized log records still deserialize after recompiling. Changing it
	 * breaks reading copies written before the change.
	 */
	private static final long serialVersionUID = -8236252881450415L;
	/**
	 * 标准API
	 */
	private Long standardapi;
	/**
	 * 平台API
	 */
	private Long platformapi;
	/**
	 * 来源
	 */
	private String source;
	/**
	 * 调用载体
	 */
	private String request;
	/**
	 * 请求tag
	 */
	private String requestTag;
	/**
	 * 返回结果
	 */
	private String result;
	/**
	 * 返回结果tag
	 */
	private String resultTag;
	/**
	 * 调用时间
	 */
	private Date calltime;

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
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getRequest() {
		return request;
	}
	public void setRequest(String request) {
		this.request = request;
	}
	public String getRequestTag() {
		return requestTag;
	}
	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getResultTag() {
		return resultTag;
	}
	public void setResultTag(String resultTag) {
		this.resultTag = resultTag;
	}
	/**
	 * Returns the same Date object that was stored. Because Date is mutable, altering that object
	 * after setCalltime, or altering the one returned here, changes the time held in this record.
	 */
	public Date getCalltime() {
		return calltime;
	}
	public void setCalltime(Date calltime) {
		this.calltime = calltime;
	}

}
