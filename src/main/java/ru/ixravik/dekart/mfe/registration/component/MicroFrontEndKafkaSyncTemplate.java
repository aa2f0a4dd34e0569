/*
 * Sends a Kafka message and blocks until the send completes, so the asynchronous KafkaTemplate
 * behaves like a synchronous call. Any exception from sending or waiting comes back as a
 * RuntimeException whose message names the topic.
 */
package ru.ixravik.dekart.mfe.registration.component;

import lombok.extern.slf4j.Slf4j;

import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.SendResult;

import ru.ixravik.dekart.mfe.registration.mapper.MicroFrontEndDescartesJsonMapper;

@Slf4j
public final class MicroFrontEndKafkaSyncTemplate {

    private final KafkaTemplate<String, Object> kafkaTemplate;

    public MicroFrontEndKafkaSyncTemplate(KafkaTemplate<String, Object> kafkaTemplate) {
        this.kafkaTemplate = kafkaTemplate;
    }

    public SendResult<String, Object> send(String topic, Object object) {
        log.info("Отправка сообщения в топик: {}", topic);
        try {
            // get() has no timeout, so the caller waits as long as the send takes. The debug line
            // below runs only after a successful send.
            SendResult<String, Object> result = kafkaTemplate.send(topic, object).get();
            log.debug("Отправлено сообщение в топик [{}]: {} ", topic, new MicroFrontEndDescartesJsonMapper().toJson(object));
            return result;
        } catch (Exception e) {
            String msg = String.format("Сообщение не было отправлено в топик: %s", topic);
            throw new RuntimeException(msg, e);
        }
    }
}
