package com.draratec.service;

public interface KafkaStreamsFunctionalNonFunctionalDefaultLayer {
	/**
	 * Starts a stream from sourceTopic2 to sinkTopic2 against the given bootstrap server.
	 */
	void startStream(String bootstrapServer, String string, int i, String sourceTopic2, String sinkTopic2,
			String streanName);

	String[] getResult(String txnKey, String nonfunctionalDefaultData);
}
