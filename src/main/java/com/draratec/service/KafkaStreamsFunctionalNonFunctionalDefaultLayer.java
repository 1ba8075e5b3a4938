package com.draratec.service;

public interface KafkaStreamsFunctionalNonFunctionalDefaultLayer {
	/**
	 * Starts a stream from sourceTopic to sinkTopic against the given bootstrap server.
	 */
	void startStream(String bootstrapServer, String string, int i, String sourceTopic, String sinkTopic,
			String streamName);

	String[] getResult(String txnKey, String nonfunctionalDefaultData);
}
