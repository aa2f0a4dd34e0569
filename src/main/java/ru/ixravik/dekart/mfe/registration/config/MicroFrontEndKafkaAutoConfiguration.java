/*
 * Wires Kafka error handling and sending for the registration module, and is active only when
 * spring.kafka.consumer.group-id is set. It supplies an error handler that retries and then ends
 * in a dead-letter topic, and a rebalance listener that it also attaches to the listener container
 * factory. It also supplies the synchronous template that MicroFrontEndRegistrar sends through,
 * unless the application defines its own.
 */
package ru.ixravik.dekart.mfe.registration.config;

import java.util.Collection;

import org.apache.kafka.clients.consumer.ConsumerRebalanceListener;
import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.listener.DeadLetterPublishingRecoverer;
import org.springframework.kafka.listener.ErrorHandler;
import org.springframework.kafka.listener.SeekToCurrentErrorHandler;
import org.springframework.util.backoff.FixedBackOff;

import ru.ixravik.dekart.mfe.registration.component.MicroFrontEndKafkaSyncTemplate;

@Configuration
@ConditionalOnProperty(prefix = "spring.kafka.consumer", name = "group-id")
public class MicroFrontEndKafkaAutoConfiguration {

    @Bean
    public ErrorHandler errorHandler(KafkaTemplate<String, Object> kafkaObjectTemplate) {
        DeadLetterPublishingRecoverer recoverer = new DeadLetterPublishingRecoverer(kafkaObjectTemplate);
        // FixedBackOff(0L, 2) retries twice with no delay, so a failing record is tried three
        // times in all. After that, DeadLetterPublishingRecoverer publishes it, by default to the
        // original topic name plus .DLT on the same partition.
        return new SeekToCurrentErrorHandler(recoverer, new FixedBackOff(0L, 2));
    }

    @Bean
    public ConsumerRebalanceListener rebalancer(ConcurrentKafkaListenerContainerFactory<String, ?> factory) {
        ConsumerRebalanceListener rebalancer = new ConsumerRebalanceListener() {
            // The logger is named by a fixed string rather than by this class, so its level is set
            // under that name.
            private final Logger log = LoggerFactory.getLogger("ru.ixravik.tomsk.niva.infra.LoggingConsumerRebalanceListener");

            @Override
            public void onPartitionsRevoked(Collection<TopicPartition> collection) {
                log.debug("Балансировка: Partitions revoked");
            }

            @Override
            public void onPartitionsAssigned(Collection<TopicPartition> collection) {
                log.debug("Балансировка: Partitions assigned");
            }
        };
        // The listener is attached as a side effect of creating this bean, so it applies to
        // containers the factory creates afterwards.
        factory.getContainerProperties().setConsumerRebalanceListener(rebalancer);
        return rebalancer;
    }

    @Bean
    @ConditionalOnMissingBean
    public MicroFrontEndKafkaSyncTemplate syncTemplate(KafkaTemplate<String, Object> kafkaObjectTemplate) {
        return new MicroFrontEndKafkaSyncTemplate(kafkaObjectTemplate);

    }
}
