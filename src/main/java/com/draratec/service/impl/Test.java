/*
 * A standalone main builds a KafkaTemplate through InitialiseSecure, passing three topics and
 * fixed settings. It then parses a sample JSON request into a string map with Gson and publishes
 * that map once to isoAccuire.
 */
package com.draratec.service.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratec.config.InitialiseSecure;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.springframework.kafka.core.KafkaTemplate;

public class Test {

	/**
	 * Manual run that initialises the Kafka setup against a broker and publishes one sample
	 * request to isoAccuire. The first argument, if given, names the broker's host in place of the
	 * default one.
	 */
	public static void main(String[] args) {
		// The broker and KSQL endpoints both come from this one host, on port 9092 and on port
		// 8088 under /ksql.
		String host = args.length > 0 ? args[0] : "172.16.23.6";

		ArrayList<String> topics = new ArrayList<String>();
		topics.add("isoAccuire");

		topics.add("mediatortopic2");
		topics.add("responseEngine");
		 

		InitialiseSecure initialize = new InitialiseSecure();
		KafkaTemplate<String, Map<String, String>> kafkaTemplate = initialize.initialize("source1",
				host + ":9092", "http://" + host + ":8088/ksql", topics, "100", "100", "100",
				"mediatortopic2", 4, 1, "responseEngine", "kibanaTopic");

		MessageProducerImpl messageProducer = new MessageProducerImpl();
		Gson gson = new Gson();
		String message = "{\"msgType\":\"0100\",\"primaryAccountNumber\":\"6229600000000000009\",\"amountTransaction\":400.0,\"transmissionDateAndTime\":\"191022071705\",\"merchantsType\":\"6011\",\"acquiringInstitutionCountryCode\":\"840\",\"transactionId\":\"tu79YMe844SH\",\"terminalNumber\":\"454\",\"currencyCode\":\"710\",\"transactionType\":\"ATM_DEBIT\",\"eppSerialNumber\":\"Ajdbj\",\"panBin\":\"62296000\",\"cardOwner\":\"Not On Us\",\"nationalPosGeoData\":\"en-gb\",\"entryMode\":\"MANGETIC_STRIPE\",\"macAddress\":\"0A-00-27-00-00-0A\",\"requestGuid\":\"5ff7c6e1-4cdd-4ca6-b4e3-d6bf2a79994c\",\"machineName\":\"workstation.example\"}";

		// The anonymous TypeToken subclass keeps the generic type at runtime, so Gson builds a
		// Map<String, String>, and numbers such as 400.0 are read as the string "400.0".
		Type mapType = new TypeToken<Map<String, String>>() {
		}.getType();
		Map<String, String> resp = gson.fromJson(message, mapType);

		messageProducer.sendMessage(kafkaTemplate, resp, "isoAccuire");

	}

}
