/*
 * Builds Spring Kafka consumer factories and listener container factories for String keys and
 * JSON-deserialized map values. The settings come either from a group id and bootstrap address or
 * from a property map the caller supplies.
 */
package com.draratec.config;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.support.serializer.JsonDeserializer;

public class KafkaConsumerConfig {
	public ConsumerFactory<String, Map<String, String>> consumerFactory(String groupId, String bootstrapAddress) {
		Map<String, Object> props = new HashMap<>();
		props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapAddress);
		props.put(ConsumerConfig.GROUP_ID_CONFIG, groupId);
		props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
		// Keys are read as plain strings and values go through Spring's JSON deserializer.
		props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, JsonDeserializer.class);
		return new DefaultKafkaConsumerFactory<>(props);
	}

	/**
	 * The map is used as given, so the caller must supply the bootstrap servers, group id and both
	 * deserializers.
	 */
	public ConsumerFactory<String, Map<String, String>> consumerFactoryWithConfig(Map<String, Object> config) {
		return new DefaultKafkaConsumerFactory<>(config);
	}

	public ConcurrentKafkaListenerContainerFactory<String, Map<String, String>> kafkaListenerContainerFactory(
			String groupId, String bootstrapAddress) {
		ConcurrentKafkaListenerContainerFactory<String, Map<String, String>> factory = new ConcurrentKafkaListenerContainerFactory<>();
		// Each call builds a new consumer factory, so containers made from separate calls share no
		// factory.
		factory.setConsumerFactory(consumerFactory(groupId, bootstrapAddress));
		return factory;
	}

	public ConcurrentKafkaListenerContainerFactory<String, Map<String, String>> kafkaListenerContainerFactoryWithConfig(
			String groupId, String bootstrapAddress, Map<String, Object> config) {
		ConcurrentKafkaListenerContainerFactory<String, Map<String, String>> factory = new ConcurrentKafkaListenerContainerFactory<>();
		// The consumer settings come entirely from config.
		factory.setConsumerFactory(consumerFactoryWithConfig(config));
		return factory;

	}
}
