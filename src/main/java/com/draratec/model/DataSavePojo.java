/*
 * Carries one request's parsed fields and its per-rule responses, together with a score and flags.
 * It is the element type of SecureCommonConfiguration's kibanaQueue.
 */
package com.draratec.model;

import java.util.Map;

public class DataSavePojo {

	
	private Map<String, String> reqiso;
	
	private TotalScore ts;
	
	private boolean isNt=false;
	/**
	 * Defaults to 0 until set.
	 */
	private int cashOutType=0;
	
	private Map<String,String> fieldsParsed;
	
	public int getCashOutType() {
		return cashOutType;
	}
	public void setCashOutType(int cashOutType) {
		this.cashOutType = cashOutType;
	}
	public Map<String,String> getFieldsParsed() {
		return fieldsParsed;
	}
	public void setFieldsParsed(Map<String, String> fieldsParsed) {
		this.fieldsParsed = fieldsParsed;
	}
	public boolean isNt() {
		return isNt;
	}
	public void setNt(boolean isNt) {
		this.isNt = isNt;
	}
	public TotalScore getTs() {
		return ts;
	}
	public void setTs(TotalScore ts) {
		this.ts = ts;
	}

	/**
	 * Maps a string key to that rule's own string-to-string response.
	 */
	private Map<String, Map<String, String>> ruleResponse;

	/**
	 * Sets only reqiso and ruleResponse. ts and fieldsParsed stay null, isNt stays false and
	 * cashOutType stays 0 until their setters run.
	 */
	public DataSavePojo(Map<String, String> reqiso, Map<String, Map<String, String>> ruleResponse) {
		super();
		this.reqiso = reqiso;
		this.ruleResponse = ruleResponse;
	}

	public Map<String, String> getReqiso() {
		return reqiso;
	}

	public void setReqiso(Map<String, String> reqiso) {
		this.reqiso = reqiso;
	}

	public Map<String, Map<String, String>> getRuleResponse() {
		return ruleResponse;
	}

	public void setRuleResponse(Map<String, Map<String, String>> ruleResponse) {
		this.ruleResponse = ruleResponse;
	}

}
