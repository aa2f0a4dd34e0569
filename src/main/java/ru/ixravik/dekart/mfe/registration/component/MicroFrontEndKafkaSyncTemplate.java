package ru.ixravik.dekart.mfe.registration.component;

import lombok.extern.slf4j.Slf4j;

import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.SendResult;
import org.springframework.util.concurrent.ListenableFuture;

import ru.ixravik.dekart.mfe.registration.mapper.MicroFrontEndDescartesJsonMapper;

@Slf4j
public final class MicroFrontEndKafkaSyncTemplate {

    private final KafkaTemplate<String, Object> kafkaTemplate;

    public MicroFrontEndKafkaSyncTemplate(KafkaTemplate<String, Object> kafkaTemplate) {
        this.kafkaTemplate = kafkaTemplate;
    }

    /**
     * Blocks until the broker acknowledges the record, so the caller learns the outcome directly.
     * Any failure, including interruption, is rethrown as a RuntimeException that names the topic.
     */
    public SendResult<String, Object> send(String topic, Object object) {
        log.info("Отправка сообщения в топик: {}", topic);
        try {
            ListenableFuture<SendResult<String, Object>> future = kafkaTemplate.send(topic, object);
            SendResult<String, Object> result = future.get();
            // The payload is serialised only after a successful send, for the debug line.
            MicroFrontEndDescartesJsonMapper mapper = new MicroFrontEndDescartesJsonMapper();
            log.debug("Отправлено сообщение в топик [{}]: {} ", topic, mapper.toJson(object));
            return result;
        } catch (Exception e) {
            String msg = String.format("Сообщение не было отправлено в топик: %s", topic);
            throw new RuntimeException(msg, e);
        }
    }
}
