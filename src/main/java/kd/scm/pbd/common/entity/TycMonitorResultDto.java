/*
 * Carries the result of a monitoring call as three plain strings, the state, the returned data and
 * the credit platform number, with no parsing or checks of its own.
 */
package kd.scm.pbd.common.entity;

import java.io.Serializable;

/**
 * 
 * 监控接口返回结果
 *
 */
public class TycMonitorResultDto implements Serializable {

	private static final long serialVersionUID = -3318463573154939214L;

	/**
	 * 返回状态
	 */
	private String state;

	/**
	 * 返回数据
	 */
	private String data;

	/**
	 * 信用平台编码
	 */
	private String sysnumber;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSysnumber() {
		return sysnumber;
	}

	public void setSysnumber(String sysnumber) {
		this.sysnumber = sysnumber;
	}
}
