/*
 * Turns one bootstrap address into a send template; each call builds its own producer factory, so
 * separate calls never share a producer.
 */
package com.draratec.config;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.serializer.JsonSerializer;

/**
 * Builds the template that sends String keys and Map<String, String> values written as JSON.
 */
public class KafkaProducerConfig {
	/**
	 * The address goes into the producer config unchanged; Kafka reads it as a comma-separated
	 * host:port list.
	 */
	public KafkaTemplate<String, Map<String, String>> kafkaTemplate(String bootstrapAddress) {
		Map<String, Object> props = new HashMap<>();
		props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapAddress);
		props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
		// Keys stay plain strings, while each Map value is written as a JSON object that consumers
		// can read back as a map.
		props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, JsonSerializer.class);
		return new KafkaTemplate<>(new DefaultKafkaProducerFactory<>(props));
	}
}
