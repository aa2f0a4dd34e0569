package ru.ixravik.dekart.stub;

import java.time.Duration;
import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

/**
 * Stand-in for the micro-frontend registry service that consumes the registration events; this
 * project does not have it. Starts a real Kafka broker (spring-kafka-test's embedded one) on
 * localhost:9092 with the example's registry topic and prints every record that reaches the topic.
 */
public final class MicroFrontEndRegistryStub {

    private static final String TOPIC = "mfe-registry";

    public static void main(String[] args) {
        EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1, false, 1, TOPIC).kafkaPorts(9092);
        broker.afterPropertiesSet();
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(
                KafkaTestUtils.consumerProps("mfe-registry-stub", "true", broker),
                new StringDeserializer(), new StringDeserializer())) {
            consumer.subscribe(List.of(TOPIC));
            System.out.printf("Broker on %s, printing topic %s%n", broker.getBrokersAsString(), TOPIC);
            while (true) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofSeconds(1))) {
                    System.out.println(record.value());
                }
            }
        }
    }
}
