/*
 * Runs the engine end to end against one embedded broker: class setup starts the engine once and
 * waits for its consumer group, then each test writes records with send and checks output with
 * read. read polls from the earliest offset under a fresh group, so it also sees records left by
 * earlier tests. await polls a condition against a deadline, threads counts live threads by name
 * prefix to catch clients left open, and admin opens short-lived admin clients. All tests share
 * the broker, its topics and the running engine.
 */
package com.draratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draratec.config.InitialiseSecure;
import com.draratec.config.KafkaConsumerConfig;
import com.draratec.config.KafkaProducerConfig;
import com.draratec.config.KafkaTopicConfig;
import com.draratec.service.impl.KafkaStreamImpl;
import com.draratec.service.impl.MessageProducerImpl;
import com.draratec.service.impl.WorkerTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.AdminClientConfig;
import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.kafka.listener.ConcurrentMessageListenerContainer;
import org.springframework.kafka.listener.ConsumerAwareRebalanceListener;
import org.springframework.kafka.listener.MessageListener;
import org.springframework.kafka.test.rule.EmbeddedKafkaRule;
import org.springframework.kafka.test.utils.KafkaTestUtils;

/**
 * Runs the engine's jobs against a broker and ZooKeeper inside this JVM.
 */
public class FraudEngineTest {

	/**
	 * A single broker is why a replication factor of 2 must fail later; raw, enriched and maps
	 * exist before any test runs.
	 */
	@ClassRule
	public static EmbeddedKafkaRule kafka = new EmbeddedKafkaRule(1, true, "raw", "enriched", "maps");

	/**
	 * Set once in startEngine and read by every helper, so it is null until class setup has run.
	 */
	private static String brokers;

	/** initialize starts endless threads and the consumer group "engine", so it runs once. */
	@BeforeClass
	public static void startEngine() throws Exception {
		brokers = kafka.getEmbeddedKafka().getBrokersAsString();
		// The later tests send to mediator and read response and the second output topic named in
		// this call.
		new InitialiseSecure().initialize("source1", brokers, "http://localhost:8088/ksql",
				new ArrayList<>(Arrays.asList("mediator", "response")), "100", "100", "100", "mediator", 4, 1,
				"response", "kibana");
		// the consumers start at the log's end: wait until each of the four partitions has a position
		try (AdminClient admin = admin()) {
			// A partition appears in this result only once the group has committed an offset for
			// it, so reaching 4 entries is the signal; await gives up after 60 s.
			await("the engine's consumers to take all partitions",
					() -> admin.listConsumerGroupOffsets("engine").partitionsToOffsetAndMetadata().get().size() == 4);
		}
	}

	@Test
	public void engineFlagsEachRequestAndPublishesIt() {
		// count fields that are empty or decimal still reach the Kibana topic
		send("mediator", mediatorRecord("tx-yes", "Yes"),
				mediatorRecord("tx-no", "No", ",\"amountCardholder\":\"\",\"intervalPer\":\"2.5\""));
		// Strings are compared whole, so field order and the flag's spelling must match exactly
		// what the engine writes.
		String yes = "{\"transactionId\":\"tx-yes\",\"flag\":\"SUSPETED_FRAUD\"}";
		String no = "{\"transactionId\":\"tx-no\",\"amountCardholder\":\"\",\"intervalPer\":\"2.5\",\"flag\":\"NOT_FRAUD\"}";
		// containsAll rather than equals, because read returns everything on the topic from its
		// start, including other tests' records.
		assertTrue(read("response", "tx-yes", "tx-no").containsAll(Arrays.asList(yes, no)));
		assertTrue(read("kibana", "tx-yes", "tx-no").containsAll(Arrays.asList(yes, no)));
	}

	@Test
	public void engineDropsMalformedRecordsAndAnswersTheNext() {
		// An empty value, a record whose Rules_Response_H key is renamed, then a valid one, all
		// under one key so they stay in this order.
		send("mediator", "", mediatorRecord("tx-bad", "Yes").replace("Rules_Response_H", "Other"),
				mediatorRecord("tx-after", "No"));
		List<String> responses = read("response", "tx-after");
		assertTrue(responses.contains("{\"transactionId\":\"tx-after\",\"flag\":\"NOT_FRAUD\"}"));
		// Records keep their order, so once tx-after has arrived, an answer for tx-bad would
		// already be there if one had been sent.
		assertFalse(responses.stream().anyMatch(r -> r.contains("tx-bad")));
		// a dropped record answers false, and an interrupt stays set for the pool's thread
		assertFalse(new WorkerTask("key", "not a mediator record", "response").call());
		// The call runs with the flag already set; the test expects false and the flag still set
		// afterwards.
		Thread.currentThread().interrupt();
		assertFalse(new WorkerTask("key", mediatorRecord("tx-interrupted", "No"), "response").call());
		// Thread.interrupted also clears the flag, so the JUnit thread is not left interrupted for
		// later tests.
		assertTrue(Thread.interrupted());
	}

	@Test
	public void kafkaAdminCreatesTopicsOnceAndFailsOnOtherErrors() throws Exception {
		// A baseline taken first, so admin clients that other code left running do not affect the
		// comparison.
		long adminThreads = threads("kafka-admin-client-thread");
		List<String> topics = Arrays.asList("created1", "created2");
		new KafkaTopicConfig().kafkaAdmin(brokers, topics, 2, 1);
		// The second call with the same topics must not throw: an existing topic is not treated as
		// an error.
		new KafkaTopicConfig().kafkaAdmin(brokers, topics, 2, 1);
		try (AdminClient admin = admin()) {
			// Checks the partition count passed as 2.
			assertEquals(2, admin.describeTopics(topics).all().get().get("created2").partitions().size());
		}
		try {
			// one broker cannot hold two replicas
			new KafkaTopicConfig().kafkaAdmin(brokers, Arrays.asList("replicated"), 1, 2);
			// fail throws an AssertionError, which is not a RuntimeException, so the catch below
			// cannot swallow it.
			fail("a topic that cannot be created must end kafkaAdmin");
		} catch (RuntimeException expected) {
		}
		// Compared after the failing call too, so the admin client must be closed on the error
		// path as well.
		assertEquals("kafkaAdmin closes its admin clients", adminThreads, threads("kafka-admin-client-thread"));
	}

	@Test
	public void destroySourceDeletesTopicsThroughZooKeeper() throws Exception {
		ArrayList<String> topics = new ArrayList<>(Arrays.asList("doomed1", "doomed2"));
		new KafkaTopicConfig().kafkaAdmin(brokers, topics, 1, 1);
		// Baseline of ZooKeeper client event threads, compared once destroySource returns.
		long zooKeeperThreads = threads("ZkClient-EventThread");
		new InitialiseSecure().destroySource("source1", kafka.getEmbeddedKafka().getZookeeperConnectionString(),
				"http://localhost:8088/ksql", topics);
		assertEquals("destroySource closes its ZooKeeper client", zooKeeperThreads, threads("ZkClient-EventThread"));
		try (AdminClient admin = admin()) {
			// The broker deletes topics asynchronously, so this polls until neither name is
			// listed.
			await("the topics to be deleted", () -> Collections.disjoint(admin.listTopics().names().get(), topics));
		}
	}

	@Test
	public void enrichTurnsXmlIntoJsonKeepsJsonAndNullsPlainText() {
		// The stream starts before the records are sent; enriched gets no other writers, so the
		// exact list below holds.
		new KafkaStreamImpl(brokers).enrich("raw", "enriched");
		send("raw", "plain text", "<txn><id>7</id></txn>", "{\"id\":8}");
		// read waits only for the last record; with one key and kept order, the first two are
		// already there. Plain text becomes a null value, the XML id becomes the number 7, and
		// JSON passes through unchanged.
		assertEquals(Arrays.asList(null, "{\"txn\":{\"id\":7}}", "{\"id\":8}"), read("enriched", "{\"id\":8}"));
	}

	@Test
	public void listenerContainerReceivesTheMapsTheTemplateSends() throws Exception {
		BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<>();
		ConcurrentMessageListenerContainer<String, Map<String, String>> container = new KafkaConsumerConfig()
				.kafkaListenerContainerFactory("listener", brokers).createContainer("maps");
		container.getContainerProperties()
				.setMessageListener((MessageListener<String, Map<String, String>>) r -> received.add(r.value()));
		// Seeking to the start on assignment means the message is received even if it is sent
		// before the partition is assigned.
		container.getContainerProperties().setConsumerRebalanceListener(new ConsumerAwareRebalanceListener() {
			@Override
			public void onPartitionsAssigned(Consumer<?, ?> consumer, Collection<TopicPartition> partitions) {
				consumer.seekToBeginning(partitions);
			}
		});
		container.start();
		Map<String, String> message = new HashMap<>();
		message.put("transactionId", "tx-map");
		new MessageProducerImpl().sendMessage(new KafkaProducerConfig().kafkaTemplate(brokers), message, "maps");
		// poll returns null after 30 s, which fails the equality.
		assertEquals(message, received.poll(30, TimeUnit.SECONDS));
		container.stop();
	}

	/** requestFields follow the transaction id in the request, as in ,"name":"value". */
	private static String mediatorRecord(String transactionId, String heuristicAnswer, String... requestFields) {
		// For example, ("tx-1", "Yes") gives the request {"transactionId":"tx-1"}, embedded with
		// escaped quotes as a string in incomming_message, with R1 and H2 "No" and H1 "Yes".
		String request = "{\"transactionId\":\"" + transactionId + "\"" + String.join("", requestFields) + "}";
		return "{\"Incomming_Trx\":{\"incomming_message\":\"" + request.replace("\"", "\\\"")
				+ "\"},\"Rules_Response\":{\"R1\":\"No\"},\"Rules_Response_H\":{\"H1\":\"" + heuristicAnswer
				+ "\",\"H2\":\"No\"}}";
	}

	private static void send(String topic, String... values) {
		// Closing the producer waits for pending sends, so the records are on the broker when send
		// returns.
		try (Producer<String, String> producer = new KafkaProducer<>(
				KafkaTestUtils.producerProps(kafka.getEmbeddedKafka()), new StringSerializer(), new StringSerializer())) {
			for (String value : values) {
				// one key, so the records keep their order on one partition
				producer.send(new ProducerRecord<>(topic, "key", value));
			}
		}
	}

	/** Reads the topic from its start until each awaited text stands in a value, for 30 s at most. */
	private static List<String> read(String topic, String... awaited) {
		// A random group with auto-commit off, so each read starts with no committed offsets and
		// commits none.
		Map<String, Object> props = KafkaTestUtils.consumerProps(UUID.randomUUID().toString(), "false",
				kafka.getEmbeddedKafka());
		// Without earliest, a new group would start at the log's end and miss records already
		// sent.
		props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
		try (Consumer<String, String> consumer = new KafkaConsumer<>(props, new StringDeserializer(),
				new StringDeserializer())) {
			consumer.subscribe(Collections.singleton(topic));
			List<String> values = new ArrayList<>();
			long end = System.currentTimeMillis() + 30000;
			// Ends once every awaited text occurs in some non-null value; the null check skips
			// records the enricher turned into nulls.
			while (!Arrays.stream(awaited).allMatch(a -> values.stream().anyMatch(v -> v != null && v.contains(a)))) {
				// Checked before each poll, so a timeout fails the test instead of returning a
				// partial list.
				assertTrue("waited in vain on " + topic + " for " + Arrays.toString(awaited),
						System.currentTimeMillis() < end);
				consumer.poll(Duration.ofMillis(200)).forEach(r -> values.add(r.value()));
			}
			return values;
		}
	}

	private static void await(String what, Callable<Boolean> condition) throws Exception {
		// Checked between 100 ms sleeps; an exception from the condition is passed on to the
		// caller.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	private static long threads(String namePrefix) {
		// Tests compare these counts before and after a call to see that the clients it opened
		// were closed.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith(namePrefix)).count();
	}

	private static AdminClient admin() {
		// Only the bootstrap servers are set; every caller closes the client with
		// try-with-resources.
		return AdminClient.create(Collections.singletonMap(AdminClientConfig.BOOTSTRAP_SERVERS_CONFIG, brokers));
	}
}
