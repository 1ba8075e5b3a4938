/*
 * Declares a single method that takes a source topic name and a sink topic name.
 */
package com.draratec.service;

public interface KafkaStream {
	public void enrich(String sourceTopic, String sinkTopic);

}
