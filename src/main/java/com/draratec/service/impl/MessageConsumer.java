/*
 * A consumer thread subscribes to one topic in the group "engine" and polls it forever. Each
 * record with a value is logged through the shared log queue and handed to the shared executor as
 * a WorkerTask, so processing runs off the polling thread. Records with a null value are only
 * logged. Offsets are committed automatically at the given interval, whether or not the submitted
 * tasks have finished.
 */
package com.draratec.service.impl;

import com.draratec.config.SecureCommonConfiguration;
import com.draratec.model.LoggingConstants;
import com.draratec.model.LoggingModel;

import java.util.Arrays;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;

public class MessageConsumer extends Thread {
	private final KafkaConsumer<String, String> consumer;
	private  int partition;
	private String topic;
	private String responseEngineTopic;

	private static Properties createConsumerConfig(int par, String host, String commit_interval,
			String heartbeat_interval, String session_timeout, String streamName) {

		Properties props = new Properties();

		props.put("bootstrap.servers", host);
		// All threads share this group id, so Kafka spreads the topic's partitions among them; if
		// there are more threads than partitions, the extra threads get none.
		props.put("group.id", "engine");
		// Adding the thread number and stream name gives each consumer a distinct client id in the
		// client's logs and metrics.
		props.put("client.id", "MessageConsumerengine" + par + streamName);
		props.put("enable.auto.commit", "true");
		props.put("auto.commit.interval.ms", commit_interval);
		props.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
		props.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");

		return props;
	}

	public MessageConsumer(String topic, int partition, String kafkaHost, String commit_interval,
			String heartbeat_interval, String session_timeout, String responseEngineTopic, String streamName) {

		this.responseEngineTopic = responseEngineTopic;

		// The number serves only to name the client; the subscription below lets the group assign
		// partitions instead of pinning one.
		this.partition = partition;

		Properties prop = createConsumerConfig(partition, kafkaHost, commit_interval, heartbeat_interval,
				session_timeout, streamName);
		consumer = new KafkaConsumer<String, String>(prop);
		this.topic = topic;

		consumer.subscribe(Arrays.asList(topic));
	}

	@Override
	public void run() {
		while (true) {
			try {

				// Waits up to 50 ms for records; an empty batch just loops again.
				ConsumerRecords<String, String> records = consumer.poll(50L);

				for (ConsumerRecord<String, String> record : records) {

					if (record.value() == null) {
						LoggingModel lm = new LoggingModel(LoggingConstants.MESSAGE_CONSUMER_LOGGING_INCORRECT,
								new Object[] { record.key(), record.value() });
						SecureCommonConfiguration.logMessages.put(lm);
					} else {
						LoggingModel lm = new LoggingModel(LoggingConstants.MESSAGE_CONSUMER_LOGGING,
								new Object[] { record.key(), record.value(), record.partition(), record.offset() });
						SecureCommonConfiguration.logMessages.put(lm);
						WorkerTask task = new WorkerTask(record.key(), record.value(), responseEngineTopic);
						// submit returns at once, so polling continues while tasks run, and the
						// Boolean each task returns is not read here.
						SecureCommonConfiguration.getExecutorService().submit(task);

					}

				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}
}
