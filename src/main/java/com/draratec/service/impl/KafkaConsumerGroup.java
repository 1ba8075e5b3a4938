/*
 * The constructor starts four consumer threads on the same source topic. Each thread gets its loop
 * index as its number, and all of them share the broker, timing settings, response topic and
 * stream name.
 */
package com.draratec.service.impl;

public class KafkaConsumerGroup {

	public KafkaConsumerGroup(String kafkaHost, String commit_interval, String heartbeat_interval,
			String session_timeout, String sourceTopic, String responseEngineTopic, String streamName) {

		System.out.println("Starting Kafka Consumer for Acquirer Group");
		for (int i = 0; i < 4; i++) {
			MessageConsumer consumerThread = new MessageConsumer(sourceTopic, i, kafkaHost, commit_interval,
					heartbeat_interval, session_timeout, responseEngineTopic, streamName);
			consumerThread.start();
			System.out.println("Message Consumer thread for getting data  from heuristis" + consumerThread);
		}

	}

}
