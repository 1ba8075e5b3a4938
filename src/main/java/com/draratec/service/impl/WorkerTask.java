/*
 * Processes one consumed record whose value is JSON made of sections of string maps. Incomming_Trx
 * carries the request as nested JSON text, and Rules_Response and Rules_Response_H hold rule
 * results. call decodes the request and flags fraud if any heuristic says Yes. It queues a
 * DataSavePojo for the Kibana logger and publishes the flagged request. Any exception gives false.
 */
package com.draratec.service.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.draratec.config.InitialiseSecure;
import com.draratec.config.SecureCommonConfiguration;
import com.draratec.model.DataSavePojo;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.env.Environment;

public class WorkerTask implements Callable<Boolean> {

	private String recordkey;
	private String recordValue;
	private Environment env;

	private String urlCaseManager;
	private String responseEngineTopic;

	MessageProducerImpl messageProducer = new MessageProducerImpl();

	public WorkerTask(String key, String value, String responseEngineTopic) {
		this.recordkey = key;
		this.recordValue = value;
		this.responseEngineTopic = responseEngineTopic;
	}

	@Override
	public Boolean call() {

		try {
			
			Gson gson = new GsonBuilder().create();
            Type sectionsType = new TypeToken<Map<String, Map<String, String>>>() {
            }.getType();
            

			Map<String, Map<String, String>> parsedMessage = gson
					.fromJson(recordValue, sectionsType);			
				
			try {
			// A missing Incomming_Trx section throws a NullPointerException here, which the inner
			// catch turns into false.
			String incomingMessage=parsedMessage.get("Incomming_Trx").get("incomming_message");

			 
			  Type mapType = new TypeToken<Map<String, String>>() {
              }.getType();
			
			
			Map<String, String> isoMsg = gson.fromJson(incomingMessage, mapType);
			Map<String, String> featureParseMsg = null;
			String featureMsg = isoMsg.get("allFeatures");
			if (featureMsg != null) {
				featureParseMsg = gson.fromJson(featureMsg, mapType);

			}

			boolean isFraud = false;
			// Both rule sections must be present; a missing one throws in its loop below, and the
			// task returns false.
			Map<String, String> ruleResponseH = parsedMessage.get("Rules_Response_H");
			Map<String, String> ruleResponse = parsedMessage.get("Rules_Response");

			int heuristicCount = 0;

			StringBuilder triggeredHRules= new StringBuilder();

			// any heuristic answering "Yes" marks the transaction as suspected fraud
			for (Map.Entry<String, String> rule : ruleResponseH.entrySet()) {

				// A null heuristic value throws here, and the comparison is case-sensitive, so
				// "yes" does not count.
				if (rule.getValue().equals("Yes")) {

					isFraud = true;

				}
				heuristicCount++;
				triggeredHRules.append(rule.getKey());
				// A comma follows every key except the last; {A, B} gives "A,B". Every heuristic key
				// is listed, whatever its answer.
				if (heuristicCount < ruleResponseH.size())
					triggeredHRules.append(",");

			}
			
			DataSavePojo data = new DataSavePojo(isoMsg, parsedMessage);
				
			
			int ruleCount = 0;

			StringBuilder triggeredRules = new StringBuilder();

			// Each rule key is listed whatever its value: R1 and R2 give "R1,R2".
			for (Map.Entry<String, String> rule : ruleResponse.entrySet()) {

				ruleCount++;
				triggeredRules.append(rule.getKey());
				if (ruleCount < ruleResponse.size())
					triggeredRules.append(",");

			}

			ConcurrentHashMap<String, String> resp = new ConcurrentHashMap<>();
			// ConcurrentHashMap rejects null values, so a request without transactionId throws
			// here and the task returns false, while a missing mlresponse is stored as an empty
			// string.
			resp.put("txn_id", isoMsg.get("transactionId"));

			if (isFraud)
				resp.put("isfraud", "yes");
			else
				resp.put("isfraud", "no");
			resp.put("heuristic_triggered", triggeredHRules.toString());
			resp.put("rule_triggered", triggeredRules.toString());
			resp.put("mlresponse", isoMsg.get("mlresponse") == null ? "" : isoMsg.get("mlresponse"));
			resp.put("response_code", "0000");
			resp.put("response_description", "success");

			// The flag is written into the request map that gets published, so any Yes heuristic
			// sends SUSPETED_FRAUD.
			if (isFraud)
				isoMsg.put("flag", "SUSPETED_FRAUD");
			else
				isoMsg.put("flag", "NOT_FRAUD");

			SecureCommonConfiguration.kibanaQueue.put(data);
			// If InitialiseSecure.kafkaTemplate is null, this call throws and the task returns
			// false.
			messageProducer.sendMessage(InitialiseSecure.kafkaTemplate, isoMsg, responseEngineTopic);
			
			}catch (Exception e) {
				e.printStackTrace();
				// Setting the interrupt flag again keeps the interruption visible to the executor
				// thread after the exception is swallowed.
				if (e instanceof InterruptedException)
					Thread.currentThread().interrupt();
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// true once the record is handed to the producer; a dropped record gives false after its trace.
		return true;

	}

}
