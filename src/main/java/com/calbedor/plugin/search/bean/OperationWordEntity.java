/*
 * Serializable mutable holder for one operation word record: the word, its jump link, a timestamp
 * kept as a string, and two integer codes for type and source, each read and written through a
 * plain getter and setter with no checks.
 */
package com.calbedor.plugin.search.bean;

import java.io.Serializable;

/*
 * 搜索框联想词、搜索结果运营词、搜索框频道
 * */
public class OperationWordEntity implements Serializable{
	/**
	 * Explicit serialization version, so serialized objects are not rejected over an automatically
	 * computed version value.
	 */
	private static final long serialVersionUID = 1L;
	//联想词
	private String operationword;
	//跳转链接
	private String link;
	//时间标示
	private String timestamp;
	//运营词类型
	private int type;
	//运营词来源
	private int from;
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getOperationword() {
		return operationword;
	}
	public void setOperationword(String operationword) {
		this.operationword = operationword;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * Returns 0 if never set, since int fields default to zero.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}

}
