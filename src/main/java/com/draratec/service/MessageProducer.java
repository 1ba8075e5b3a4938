package com.draratec.service;

import java.util.Map;

import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;

/**
 * This interface is create of Sender Message to kafka Asynchronously
 * 
 *
 */

@Service
public interface MessageProducer {
   
	/**
	 * Publishes one map-valued message to topicName through the given template; the implementation
	 * chooses the record key.
	 */
	void sendMessage(KafkaTemplate<String,Map<String, String>> kafkaTemplate,Map<String, String> message, String topicName);
}
