/*
 * Creates each listed topic on the Kafka cluster with the given partition and replication counts.
 * It sends one request per topic and waits for each before going on. A topic that already exists
 * is skipped, and any other failure stops the loop.
 */
package com.draratec.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.AdminClientConfig;
import org.apache.kafka.clients.admin.CreateTopicsResult;
import org.apache.kafka.clients.admin.KafkaAdminClient;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.common.errors.TopicExistsException;

public class KafkaTopicConfig {
	public void kafkaAdmin(String bootstrapAddress, List<String> topicList, int partitions, int replication) {
		Map<String, Object> configs = new HashMap<>();
		configs.put(AdminClientConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapAddress);
		// closed on every path, the failing one included
		try (AdminClient kafkaAdmin = KafkaAdminClient.create(configs)) {
			for (String t : topicList) {
				CreateTopicsResult createTopicsResult = kafkaAdmin
						.createTopics(Collections.singleton(new NewTopic(t, partitions, (short) replication)));

				try {
					// get() blocks until the broker answers. A failure arrives wrapped in an
					// ExecutionException, which is why the check below looks at getCause.
					createTopicsResult.values().get(t).get();
				} catch (Exception e) {
					// an already existing topic is not an error
					if (!(e.getCause() instanceof TopicExistsException)) {
						throw new RuntimeException(e.getMessage(), e);
					}
				}
			}
		}
	}

}
