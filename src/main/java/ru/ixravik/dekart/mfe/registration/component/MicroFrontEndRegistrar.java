/*
 * Announces this service's micro-frontend metadata on a Kafka topic. Once the application is ready
 * it sends one registration event per metadata entry, and on shutdown it sends one unregistration
 * event per entry. The bean exists only when the producer topic property is set. Both paths go
 * through sendMetas, which fetches a fresh list from MicroFrontEndMetaService, and then sendMeta,
 * which builds each event and sends it synchronously, so shutdown waits for every send. Failures
 * are logged and never stop startup or shutdown.
 */
package ru.ixravik.dekart.mfe.registration.component;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PreDestroy;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

import ru.ixravik.dekart.mfe.registration.service.MicroFrontEndMetaService;
import ru.ixravik.tomsk.niva.common.dto.microfrontend.MicroFrontEndMeta;
import ru.ixravik.tomsk.niva.common.dto.microfrontend.MicroFrontEndRegisterEvent;
import ru.ixravik.tomsk.niva.common.dto.microfrontend.MicroFrontEndRegisterEventType;

@Slf4j
@Component
@ConditionalOnProperty(prefix = "descartes.kafka.topic.mfe-registry", name = "producer")
public final class MicroFrontEndRegistrar {

    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * This is the same property the class condition checks, so it is present whenever this bean
     * exists.
     */
    @Value("${descartes.kafka.topic.mfe-registry.producer}")
    private String outTopic;

    private final Environment environment;
    private final MicroFrontEndKafkaSyncTemplate microFrontEndKafkaSyncTemplate;
    private final MicroFrontEndMetaService microFrontEndMetaService;

    @Autowired
    public MicroFrontEndRegistrar(
            Environment environment,
            MicroFrontEndKafkaSyncTemplate microFrontEndKafkaSyncTemplate,
            MicroFrontEndMetaService microFrontEndMetaService) {
        this.environment = environment;
        this.microFrontEndKafkaSyncTemplate = microFrontEndKafkaSyncTemplate;
        this.microFrontEndMetaService = microFrontEndMetaService;
    }

    @EventListener(value = ApplicationReadyEvent.class)
    public void register() {
        sendMetas(MicroFrontEndRegisterEventType.SYS_REGISTER);
    }

    @PreDestroy
    public void unregister() {
        sendMetas(MicroFrontEndRegisterEventType.SYS_UNREGISTER);
    }

    private void sendMetas(MicroFrontEndRegisterEventType type) {
        try {
            List<MicroFrontEndMeta> metas = microFrontEndMetaService.getList();
            // A null or empty list only logs a warning, and nothing is sent.
            if (CollectionUtils.isEmpty(metas)) {
                log.warn("Отсутствуют метаданные микро-интерфейсов");
                return;
            }
            // Each entry is sent inside its own try block in sendMeta, so one failing entry does
            // not stop the rest from being sent.
            metas.forEach(meta -> {
                sendMeta(type, meta);
            });
        } catch (Exception ex) {
            log.error("ошибка отправки события {}", type, ex);
        }
    }

    private void sendMeta(MicroFrontEndRegisterEventType type, MicroFrontEndMeta meta) {
        try {
            // Under the dev profile, the private jsUri field of the meta is overwritten in place
            // by reflection with the descartes.jsUri property, which is null when that property is
            // not set.
            if (Arrays.asList(environment.getActiveProfiles()).contains("dev")) {
                Field field = MicroFrontEndMeta.class.getDeclaredField("jsUri");
                field.setAccessible(true);
                field.set(meta, environment.getProperty("descartes.jsUri"));
                field.setAccessible(false);
            }
            MicroFrontEndRegisterEvent event
                    = MicroFrontEndRegisterEvent.builder().type(type).serviceName(applicationName).meta(meta).build();
            microFrontEndKafkaSyncTemplate.send(outTopic, event);
        } catch (Exception ex) {
            log.error("Ошибка отправки события '{}' по микро-интерфейсу {}", type.getDescription(), meta, ex);
        }
    }
}
