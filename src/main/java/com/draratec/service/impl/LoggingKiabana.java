/*
 * Runs a loop that takes DataSavePojo records from a shared queue and builds comma-joined lists of
 * the triggered rule and heuristic keys. From these and the request fields it logs a JSON view,
 * with amount-like fields typed as numbers. It then sends the record's request map to the topic
 * given at construction, using a new MessageProducerImpl for each record. A failure inside one
 * record is printed, and the loop moves on to the next record.
 */
package com.draratec.service.impl;

import com.google.gson.JsonObject;
import com.draratec.config.SecureCommonConfiguration;
import com.draratec.model.DataSavePojo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.kafka.core.KafkaTemplate;

public class LoggingKiabana extends Thread {

	private Environment env;
	private int id;
	private KafkaTemplate<String, Map<String, String>> kafkaTemplate;
	private static final Logger LOGGER = LoggerFactory.getLogger(LoggingKiabana.class);
	ArrayList<String> listOfData = new ArrayList<String>();

	volatile int messageNo = 1;

	private String kibanaTopic;

	public LoggingKiabana(KafkaTemplate<String, Map<String, String>> kafkaTemplate, String kibanaTopic) {
		this.kafkaTemplate = kafkaTemplate;

		this.kibanaTopic = kibanaTopic;

	}

	@Override
	public void run() {

		DataSavePojo data = null;
		
		while (true) {
			try {
				// take blocks until a record arrives; the outer catch keeps the loop alive if it
				// throws.
				data = SecureCommonConfiguration.kibanaQueue.take();

				try {

					Map<String, String> ruleResponse = data.getRuleResponse().get("Rules_Response");
					StringBuilder sb = new StringBuilder();

					// Keys are joined with commas, skipping Response_From_Rule, in the map's
					// iteration order: R1, Response_From_Rule, R2 gives "R1,R2".
					for (Map.Entry<String, String> d : ruleResponse.entrySet()) {
						if (d.getKey().equals("Response_From_Rule")) {
							

							continue;
						}
						

						// Testing the builder's length instead of counting entries keeps a skipped
						// key from leaving a stray comma.
						if (sb.length() > 0)
							sb.append(",");
						sb.append(d.getKey());

					}

					// Working on a copy means the removals below leave data.getReqiso() unchanged.
					Map<String, String> map = new HashMap<String, String>(data.getReqiso());
					
					try {
				
	                    // Dropping null values here keeps d.getValue() non-null in the typing loop
	                    // below.
	                    Iterator<Map.Entry<String, String>> it =map.entrySet().iterator();
	                
	                    while (it.hasNext()) {
	                        Map.Entry<String, String> pair = it.next();
	                        if(pair.getValue()==null){
	                        it.remove(); // avoids a ConcurrentModificationException
	                        
	                        }else
	                        if(pair.getKey().equals("allFeatures")) { 
	                            it.remove();
	                        
	                    }
	                    }
	                }catch(Exception e) {
	                    e.printStackTrace();
	                }
	
	        
					
					

					map.put("rule_triggered", sb.toString());

					String heuristicTriggered = "";

					int countMap = 0;
					// The keys are joined by counting against the map's size, and each
					// Rules_Response_H key is listed whatever its value. If that section is
					// missing, this line throws and the inner catch skips the record.
					for (Map.Entry<String, String> entryData : data.getRuleResponse().get("Rules_Response_H").entrySet()) {

						countMap++;

						if (data.getRuleResponse().get("Rules_Response_H").size() == countMap) {
							heuristicTriggered += entryData.getKey();
						} else {
							heuristicTriggered += entryData.getKey() + ",";
						}

					}

					map.put("heuristic_triggered", heuristicTriggered);

					JsonObject isoJsonObject = new JsonObject();

					// amount-like fields are logged as numbers, the rest as strings
					for (Map.Entry<String, String> d : map.entrySet()) {

						// Empty number fields are left out. The count fields keep their value as
						// written, "4" or "4.0". A value that is no number fails its parse and
						// skips the rest of the record, including the send.
						if (d.getKey().startsWith("ratio") || d.getKey().startsWith("amountTransaction")
								|| d.getKey().equals("REFILLAMT") || d.getKey().equals("LASTWITHDRAWLCOUNT")
								|| d.getKey().equals("LASTWITHDRAWLAMT") || d.getKey().equals("CURRENTBALANCE")) {

							if (!d.getValue().isEmpty()) {

								isoJsonObject.addProperty(d.getKey(), Double.parseDouble(d.getValue()));

							}

						} else if (d.getKey().startsWith("amountCardholder") || d.getKey().startsWith("intervalPer")) {
							if (!d.getValue().isEmpty())
								isoJsonObject.addProperty(d.getKey(), new BigDecimal(d.getValue()));
						} else {
							isoJsonObject.addProperty(d.getKey(), d.getValue());
						}

					}

					// These two properties were already put into map, so this overwrites them with
					// the same strings.
					isoJsonObject.addProperty("heuristic_triggered", heuristicTriggered);
					isoJsonObject.addProperty("rule_triggered", sb.toString());
					LOGGER.info(data.getCashOutType() + " Kibana Data" + isoJsonObject.toString());

					MessageProducerImpl m = new MessageProducerImpl();

					// The map sent is data.getReqiso() itself, not the copy, so its null values
					// and its allFeatures entry go out as received.
					m.sendMessage(kafkaTemplate, data.getReqiso(), kibanaTopic);

				} catch (Exception e) {
					e.printStackTrace();
				}

				
				
			} catch (Exception e) {

				e.printStackTrace();

			}

		}
	}

}
