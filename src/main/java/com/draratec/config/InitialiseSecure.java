/*
 * Sets up the engine's Kafka side at startup and removes topics through ZooKeeper on teardown.
 * initialize stores the topic list and a new producer template in static fields, starts two
 * LoggingEngineMessageThread instances over the shared logMessages queue, starts a LoggingKiabana
 * thread on the template and kibanaTopic, creates the topics, and then builds the consumer group.
 * destroySource hands its topic list to deleteTopics.
 */
package com.draratec.config;

import com.draratec.service.impl.KafkaConsumerGroup;
import com.draratec.service.impl.LoggingEngineMessageThread;
import com.draratec.service.impl.LoggingKiabana;

import java.util.ArrayList;
import java.util.Map;

import kafka.admin.AdminUtils;
import kafka.utils.ZkUtils;

import org.I0Itec.zkclient.ZkClient;
import org.I0Itec.zkclient.ZkConnection;
import org.springframework.kafka.core.KafkaTemplate;

public class InitialiseSecure {
	public static ArrayList<String> topics;
	public static ArrayList<String> streams;
	public static KafkaTemplate<String, Map<String, String>> kafkaTemplate;

	public KafkaTemplate<String, Map<String, String>> initialize(String streamName, String bootStrapServer,
			String ksqlUrl, ArrayList<String> topics, String commit_interval, String heartbeat_interval,
			String session_timeout, String sourceTopic, int topicPartitions, int topicReplication,
			String responseEngineTopic, String kibanaTopic) {

		InitialiseSecure.topics = topics;

		// Starts exactly two threads, with ids 0 and 1, and both read the same static queue.
		for (int i = 0; i < 2; i++) {
			LoggingEngineMessageThread logThread = new LoggingEngineMessageThread(i,
					SecureCommonConfiguration.logMessages);

			logThread.start();
		}

		KafkaProducerConfig kafkaProducer = new KafkaProducerConfig();
		KafkaTemplate<String, Map<String, String>> kafkaTemplate = kafkaProducer.kafkaTemplate(bootStrapServer);
		// The static copy makes the template reachable from code that never gets it as a return
		// value.
		InitialiseSecure.kafkaTemplate = kafkaTemplate;
		LoggingKiabana loggingKiabana = new LoggingKiabana(kafkaTemplate, kibanaTopic);
		loggingKiabana.start();

		/* TOPIC CREATION */
		KafkaTopicConfig ktc = new KafkaTopicConfig();
		// Topic creation happens after the producer exists and before the consumer group is built.
		ktc.kafkaAdmin(bootStrapServer, InitialiseSecure.topics, topicPartitions, topicReplication);

		// The instance is not kept, so any effect comes from its constructor.
		new KafkaConsumerGroup(bootStrapServer, commit_interval, heartbeat_interval,
				session_timeout, sourceTopic, responseEngineTopic, streamName);
		return kafkaTemplate;
	}

	public void createTopic() {
	}

	public void createStream() {

	}

	public void destroySource(String sourceName, String zookeeperServer, String ksqlUrl, ArrayList<String> topicNames) {

		deleteTopics(zookeeperServer, topicNames);
	}

	public void deleteTopics(String zookeeperConnect, ArrayList<String> topicNames) {

		ZkClient zkClient = new ZkClient(zookeeperConnect);
		boolean isSecureKafkaCluster = false;
		ZkUtils zkUtils = new ZkUtils(zkClient, new ZkConnection(zookeeperConnect), isSecureKafkaCluster);
		try {
			for (String topicName : topicNames) {
				// A failing deletion ends the loop early, and the finally block still closes the
				// client.
				AdminUtils.deleteTopic(zkUtils, topicName);
			}
		} finally {
			// closes zkClient, the only one of the two connections that is ever opened
			zkUtils.close();
		}

	}

}
