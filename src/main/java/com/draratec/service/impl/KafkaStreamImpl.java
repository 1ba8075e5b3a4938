/*
 * Builds a Kafka Streams topology that reads string records from a source topic, keeps JSON text
 * as it is, converts XML text to JSON and writes the result to a sink topic. The constructor fills
 * the config, and each enrich call builds and starts its own KafkaStreams instance with that
 * config. Empty and blank records map to null, as do records that are neither JSON nor XML and
 * records whose conversion fails.
 */
package com.draratec.service.impl;

import com.draratec.service.KafkaStream;

import java.util.Properties;

import org.apache.kafka.common.serialization.Serde;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.streams.KafkaStreams;
import org.apache.kafka.streams.StreamsBuilder;
import org.apache.kafka.streams.StreamsConfig;
import org.apache.kafka.streams.kstream.KStream;
import org.apache.kafka.streams.kstream.Produced;
import org.apache.kafka.streams.kstream.ValueMapper;
import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KafkaStreamImpl implements KafkaStream {
	private Serde<String> stringSerde = Serdes.String();

	private Properties config = new Properties();

	private static final Logger LOGGER = LoggerFactory.getLogger(KafkaStreamImpl.class);

	public KafkaStreamImpl(String bootstrapServer) {

		// Every instance uses the same application id, so streams started from different instances
		// join one group and share the topic's partitions.
		config.put(StreamsConfig.APPLICATION_ID_CONFIG, "default1");
		config.put(StreamsConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServer);
		config.put(StreamsConfig.DEFAULT_KEY_SERDE_CLASS_CONFIG, Serdes.String().getClass());
		config.put(StreamsConfig.DEFAULT_VALUE_SERDE_CLASS_CONFIG, Serdes.String().getClass());
		config.put(StreamsConfig.NUM_STREAM_THREADS_CONFIG, "6");
		// A one-millisecond commit interval commits progress almost continuously, which keeps
		// reprocessing after a restart small.
		config.put(StreamsConfig.COMMIT_INTERVAL_MS_CONFIG, "1");

	}

	@Override
	public void enrich(String sourceTopic, String sinkTopic) {
		LOGGER.info("Kafa Stream streads for  acquirer");
		try {

			LOGGER.info("Kafka Stream  started");

			final StreamsBuilder builder = new StreamsBuilder();
			// No serdes are given here, so the default String serdes set in the constructor apply.
			KStream<String, String> stream = builder.stream(sourceTopic);
			stream.mapValues(new ValueMapper<String, String>() {
				@Override
				public String apply(String value) {
					System.out.println("firstLevelEnrichment###########################" + value);
					if (value == null || value.isEmpty())
						return null;
					// Trimming before the length check turns a whitespace-only value into the
					// empty case: "  " becomes "" and maps to null.
					value = value.trim();
					if (value.length() == 0) {
						LOGGER.info("record pulled from incommingmessages " + value);
						return null;
					} else {
						try {
							// JSON passes through unchanged, XML is converted to JSON
							if (value.contains("{"))
								return value;
							else if (value.contains("<")) {
								JSONObject obj = XML.toJSONObject(value); // Convert text to object
								System.out.println("#####################3<<<<<<<<<<<<<<<<");
								System.out.println(obj.toString());
								return obj.toString();

							} else {
								return null;
							}

						} catch (Exception e) {
							e.printStackTrace();
							LOGGER.info("corrupt Data" + value);
							return null;

						}

					}
				}
			}).to(sinkTopic, Produced.with(stringSerde, stringSerde));

			KafkaStreams streams = new KafkaStreams(builder.build(), config);
			streams.setUncaughtExceptionHandler((t, e) -> {
				System.out.println("stream Threads for acquire dying" + e.getMessage());
			});
			// start returns without waiting, so enrich returns while the stream threads keep
			// running in the background.
			streams.start();

			LOGGER.info("Kafa Stream streads for acquirer stated");
		} catch (Exception e) {
			// a stream that cannot be built or started is the caller's failure
			throw new RuntimeException(e.getMessage(), e);

		}

	}
}
