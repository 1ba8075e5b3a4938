package com.draratec.service.impl;

import com.draratec.service.MessageProducer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.kafka.core.KafkaTemplate;

public class MessageProducerImpl implements MessageProducer {
   /**
    * The counter belongs to each instance, so every new producer restarts its keys at "Rest0",
    * then "Rest1", and so on.
    */
   AtomicInteger count=new AtomicInteger();
	@Override
	public void sendMessage(KafkaTemplate<String,Map<String, String>> kafkaTemplate, Map<String, String> message, String topicName) {
		// send() is asynchronous and its result is not awaited here.
		kafkaTemplate.send(topicName, "Rest"+count.getAndIncrement(), message);

	}

}
