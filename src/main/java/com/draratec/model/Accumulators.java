/*
 * A mutable bean that describes one feature entry: ids, query strings, a feature name, several
 * boolean flags, string lists and a sequence map. Two instances count as equal when their feature
 * names match.
 */
package com.draratec.model;

import java.util.ArrayList;
import java.util.Map;

public class Accumulators {
	int id;
	String query;
	private String fieldName;
	private String getFunctional;
	/**
	 * Starts at 0 until set.
	 */
	private int noOfRecords = 0;
	private boolean isCashOut;
	/**
	 * Defaults to true, while every other boolean flag here defaults to false.
	 */
	private boolean iswhere = true;
	private boolean istopol;

	public Accumulators() {
		super();
	}

	public boolean isIswhere() {
		return iswhere;
	}

	public void setIswhere(boolean iswhere) {
		this.iswhere = iswhere;
	}

	public boolean isCashOut() {
		return isCashOut;
	}

	public void setCashOut(boolean isCashOut) {
		this.isCashOut = isCashOut;
	}

	public int getNoOfRecords() {
		return noOfRecords;
	}

	public void setNoOfRecords(int noOfRecords) {
		this.noOfRecords = noOfRecords;
	}

	public String getGetFunctional() {
		return getFunctional;
	}

	public void setGetFunctional(String getFunctional) {
		this.getFunctional = getFunctional;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public boolean isIstopol() {
		return istopol;
	}

	public void setIstopol(boolean istopol) {
		this.istopol = istopol;
	}

	private boolean isTxn;

	public boolean isTxn() {
		return isTxn;
	}

	public void setTxn(boolean isTxn) {
		this.isTxn = isTxn;
	}

	/**
	 * list and featuresList have no setter, so callers fill them through the live list their
	 * getters return.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<String> featurelist = new ArrayList<>();

	public ArrayList<String> getFeaturelist() {
		return featurelist;
	}

	/**
	 * Replaces the list object itself, so any list a caller fetched earlier is no longer the one
	 * this bean holds.
	 */
	public void setFeaturelist(ArrayList<String> featurelist) {
		this.featurelist = featurelist;
	}

	private ArrayList<String> featuresList = new ArrayList<String>();

	private boolean isStream;

	public ArrayList<String> getFeaturesList() {
		return featuresList;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public boolean isStream() {
		return isStream;
	}

	public void setStream(boolean isStream) {
		this.isStream = isStream;
	}

	private boolean isdependent = false;
	private String featureName;
	private String selectQuery;
	/**
	 * Stays null until setSequence is called.
	 */
	Map<String, Integer> sequence;

	public boolean isIsdependent() {
		return isdependent;
	}

	public void setIsdependent(boolean isdependent) {
		this.isdependent = isdependent;
	}

	public String getSelectQuery() {
		return selectQuery;
	}

	public void setSelectQuery(String selectQuery) {
		this.selectQuery = selectQuery;
	}

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public Map<String, Integer> getSequence() {
		return sequence;
	}

	public void setSequence(Map<String, Integer> sequence) {
		this.sequence = sequence;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		// Comparing getClass means that an instance of a subclass never equals an Accumulators.
		if (obj == null || obj.getClass() != this.getClass())
			return false;

		Accumulators guest = (Accumulators) obj;
		// Only featureName is compared, and it must be non-null on this instance or the call
		// throws NullPointerException. For example, two entries with ids 1 and 2 and the same
		// feature name are equal.
		if (!this.featureName.equals(guest.getFeatureName()))
			return false;

		return true;

	}

}
