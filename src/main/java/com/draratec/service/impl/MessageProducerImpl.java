package com.draratec.service.impl;

import com.draratec.service.MessageProducer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.kafka.core.KafkaTemplate;

public class MessageProducerImpl implements MessageProducer {
   /**
    * One counter for all producers, so the keys go on "Rest0", "Rest1", and so on, however many
    * producers the tasks create.
    */
   static AtomicInteger count=new AtomicInteger();
	@Override
	public void sendMessage(KafkaTemplate<String,Map<String, String>> kafkaTemplate, Map<String, String> message, String topicName) {
		// send() is asynchronous and its result is not awaited here.
		kafkaTemplate.send(topicName, "Rest"+count.getAndIncrement(), message);

	}

}
