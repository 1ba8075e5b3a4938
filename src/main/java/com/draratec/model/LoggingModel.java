/*
 * Pairs a log template with its argument array, so that one log line travels through the
 * logMessages queue as a single item.
 */
package com.draratec.model;

public class LoggingModel {
	private String log;
	private Object[] obj;

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public Object[] getObj() {
		return obj;
	}

	public void setObj(Object[] obj) {
		this.obj = obj;
	}

	public LoggingModel(String log, Object[] obj) {
		super();
		this.log = log;
		this.obj = obj;
	}

}
