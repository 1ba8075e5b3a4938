/*
 * Declares operations for starting a named stream between two topics on a bootstrap server,
 * filling a TotalScore from a JsonObject in two ways, and fetching string arrays for a transaction
 * key.
 */
package com.draratec.service;

import com.google.gson.JsonObject;
import com.draratec.model.TotalScore;

public interface KafkaStreamSequenceAccumulators {

	void startStream(String bootstrapServer, String string, int i, int j, String sourceTopic, String sinkTopic,
			String streamName);

	void parsePojoForPredcition(TotalScore totalScore, String string, JsonObject jsonObject);

	void parsePojoForTensorFlow(TotalScore totalScore, JsonObject jsonObject);

	String[] getResult(String txnKey, String acquirerTransaction, boolean bool);

	String[] getResult2(String txnKey, String acquirerTransaction, boolean bool);
  
}
