/*
 * Runs a bare Spring Boot service on an embedded Kafka broker to check what the micro-frontend
 * starter adds by itself. Each test builds the application with service() and passes command-line
 * switches: GROUP for the consumer group, and producer(topic) to give registration a topic.
 * Registry records are read back as strings by a consumer from consumer() and decoded by next().
 * Each registration test uses its own topic, so events from different tests do not mix.
 */
package ru.ixravik.dekart.mfe.registration;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.kafka.test.utils.KafkaTestUtils;

import ru.ixravik.dekart.mfe.registration.component.MicroFrontEndKafkaSyncTemplate;
import ru.ixravik.dekart.mfe.registration.component.MicroFrontEndRegistrar;
import ru.ixravik.dekart.mfe.registration.config.MicroFrontEndKafkaAutoConfiguration;
import ru.ixravik.dekart.mfe.registration.service.MicroFrontEndMetaService;
import ru.ixravik.dekart.mfe.registration.service.MicroFrontEndServerUrlService;
import ru.ixravik.tomsk.niva.common.dto.microfrontend.MicroFrontEndModule;
import ru.ixravik.tomsk.niva.common.dto.microfrontend.MicroFrontEndRegisterEvent;
import ru.ixravik.tomsk.niva.common.dto.microfrontend.MicroFrontEndRegisterEventType;

/**
 * Starts Spring Boot the way a service with the jar does: the starter's beans come from spring.factories.
 */
@EmbeddedKafka(partitions = 1, topics = {"mfe-registry", "mfe-registry-dev", "mfe-registry-bad", "orders", "orders.DLT"})
@ExtendWith(OutputCaptureExtension.class)
class MicroFrontEndStarterTest {

    // Given as a command-line argument; every test except partsComeUpOnlyWithTheirProperties
    // passes it.
    private static final String GROUP = "--spring.kafka.consumer.group-id=shop";
    // Counts calls to FailingListener.listen across redeliveries; it is static because Spring, not
    // the test, creates the listener bean.
    private static final AtomicInteger deliveries = new AtomicInteger();

    private final ObjectMapper objectMapper = new ObjectMapper();

    // Empty boot class, so the context holds only auto-configured beans and the classes passed to
    // service().
    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class Service {
    }

    // User bean of the sync template type named ownSyncTemplate; the test that loads it expects
    // the starter to add no second one.
    @Configuration
    static class OwnSyncTemplate {
        @Bean
        MicroFrontEndKafkaSyncTemplate ownSyncTemplate(KafkaTemplate<String, Object> kafkaTemplate) {
            return new MicroFrontEndKafkaSyncTemplate(kafkaTemplate);
        }
    }

    // Rejects every record on orders after counting it, so the container's error handling retries
    // it and then dead-letters it.
    @Configuration
    static class FailingListener {
        @KafkaListener(topics = "orders")
        public void listen(String order) {
            deliveries.incrementAndGet();
            throw new IllegalStateException("rejected " + order);
        }
    }

    private static SpringApplicationBuilder service(Class<?>... sources) {
        return new SpringApplicationBuilder(Service.class).sources(sources).properties(
                "spring.application.name=shop", "server.host=localhost", "server.port=8080",
                "spring.kafka.bootstrap-servers=${spring.embedded.kafka.brokers}",
                "spring.kafka.consumer.auto-offset-reset=earliest",
                "spring.kafka.producer.value-serializer=org.springframework.kafka.support.serializer.JsonSerializer");
    }

    // Switch naming the registration topic; without it the Kafka part of the starter stays off, as
    // partsComeUpOnlyWithTheirProperties shows.
    private static String producer(String topic) {
        return "--descartes.kafka.topic.mfe-registry.producer=" + topic;
    }

    // Consumer grouped under the topic's name, with auto-commit off, assigned to the topic on the
    // embedded broker.
    private static Consumer<String, String> consumer(EmbeddedKafkaBroker broker, String topic) {
        Consumer<String, String> consumer = new DefaultKafkaConsumerFactory<>(
                KafkaTestUtils.consumerProps(topic, "false", broker), new StringDeserializer(), new StringDeserializer())
                .createConsumer();
        broker.consumeFromAnEmbeddedTopic(consumer, topic);
        return consumer;
    }

    // getSingleRecord fails unless exactly one record arrives, so each call consumes one event in
    // order.
    private MicroFrontEndRegisterEvent next(Consumer<String, String> consumer, String topic) throws IOException {
        return objectMapper.readValue(KafkaTestUtils.getSingleRecord(consumer, topic).value(),
                MicroFrontEndRegisterEvent.class);
    }

    // Without a registry topic only the URL and meta services exist; neither the Kafka
    // auto-configuration nor the registrar is created.
    @Test
    void partsComeUpOnlyWithTheirProperties() {
        try (ConfigurableApplicationContext context = service().run()) {
            assertThat(context.getBeanNamesForType(MicroFrontEndServerUrlService.class)).hasSize(1);
            assertThat(context.getBeanNamesForType(MicroFrontEndMetaService.class)).hasSize(1);
            assertThat(context.getBeanNamesForType(MicroFrontEndKafkaAutoConfiguration.class)).isEmpty();
            assertThat(context.getBeanNamesForType(MicroFrontEndRegistrar.class)).isEmpty();
        }
    }

    @Test
    void registersWhenReadyAndUnregistersOnClose(EmbeddedKafkaBroker broker) throws IOException {
        Consumer<String, String> registry = consumer(broker, "mfe-registry");
        ConfigurableApplicationContext context = service().run(GROUP, producer("mfe-registry"));

        // The first event is SYS_REGISTER; its modules come from shop.json on the class path, and
        // jsUri is the service URL plus /remoteEntry.js.
        MicroFrontEndRegisterEvent registered = next(registry, "mfe-registry");
        assertThat(registered.getType()).isEqualTo(MicroFrontEndRegisterEventType.SYS_REGISTER);
        assertThat(registered.getServiceName()).isEqualTo("shop");
        assertThat(registered.getMeta().getModules()).extracting(MicroFrontEndModule::getId)
                .containsExactly("orders", "catalog");
        assertThat(registered.getMeta().getMetaSource()).contains("shop.json");
        assertThat(registered.getMeta().getServiceUrl()).isEqualTo("http://localhost:8080");
        assertThat(registered.getMeta().getJsUri()).isEqualTo("http://localhost:8080/remoteEntry.js");

        // Closing the context sends SYS_UNREGISTER, which is why this test closes the context by
        // hand instead of with try-with-resources and reads once more afterwards.
        context.close();
        MicroFrontEndRegisterEvent unregistered = next(registry, "mfe-registry");
        assertThat(unregistered.getType()).isEqualTo(MicroFrontEndRegisterEventType.SYS_UNREGISTER);
        assertThat(unregistered.getMeta()).isEqualTo(registered.getMeta());
    }

    // In the dev profile descartes.jsUri is sent as given, here a dev server on port 3000, instead
    // of being derived from the service URL.
    @Test
    void devProfileSendsTheGivenJsUri(EmbeddedKafkaBroker broker) throws IOException {
        Consumer<String, String> registry = consumer(broker, "mfe-registry-dev");
        try (ConfigurableApplicationContext context = service().profiles("dev")
                .run(GROUP, producer("mfe-registry-dev"), "--descartes.jsUri=http://localhost:3000/remoteEntry.js")) {
            assertThat(next(registry, "mfe-registry-dev").getMeta().getJsUri())
                    .isEqualTo("http://localhost:3000/remoteEntry.js");
        }
    }

    @Test
    void fileWithDifferentJsFilesIsLoggedAndNothingIsSent(EmbeddedKafkaBroker broker, CapturedOutput output)
            throws IOException {
        // The resource loader also searches the test folder bad/, and the module file found
        // through it makes getList() throw IllegalStateException.
        ClassLoader withBadFile = new URLClassLoader(new URL[] {new ClassPathResource("bad/").getURL()},
                getClass().getClassLoader());
        try (ConfigurableApplicationContext context = service().resourceLoader(new DefaultResourceLoader(withBadFile))
                .run(GROUP, producer("mfe-registry-bad"))) {
            assertThatThrownBy(() -> context.getBean(MicroFrontEndMetaService.class).getList())
                    .isInstanceOf(IllegalStateException.class);
            // Startup still succeeds: the failure is only logged next to SYS_REGISTER, and the
            // topic stays empty for 2000 ms.
            assertThat(output).contains("SYS_REGISTER", IllegalStateException.class.getName());
            assertThat(KafkaTestUtils.getRecords(consumer(broker, "mfe-registry-bad"), 2000).isEmpty()).isTrue();
        }
    }

    // OwnSyncTemplate's bean method needs an auto-configured KafkaTemplate. An invalid topic name
    // must surface from send() as exactly RuntimeException, with the topic in its message.
    @Test
    void ownSyncTemplateReplacesTheLibrarysAndAFailedSendNamesTheTopic() {
        try (ConfigurableApplicationContext context = service(OwnSyncTemplate.class).run(GROUP)) {
            assertThat(context.getBeansOfType(MicroFrontEndKafkaSyncTemplate.class)).containsOnlyKeys("ownSyncTemplate");
            assertThatThrownBy(() -> context.getBean(MicroFrontEndKafkaSyncTemplate.class).send("no such topic!", "x"))
                    .isExactlyInstanceOf(RuntimeException.class).hasMessageContaining("no such topic!");
        }
    }

    // Three deliveries are one first attempt plus two retries; only after them is the record
    // published to orders.DLT.
    @Test
    void failingRecordIsDeliveredThreeTimesThenDeadLettered(EmbeddedKafkaBroker broker, CapturedOutput output) {
        try (ConfigurableApplicationContext context = service(FailingListener.class)
                .run(GROUP, "--logging.level.ru.ixravik.tomsk.niva.infra=debug")) {
            // The JSON value serializer from service() writes the string as a quoted JSON string,
            // so the DLT value is checked with contains.
            context.getBean(KafkaTemplate.class).send("orders", "order-1");
            assertThat(KafkaTestUtils.getSingleRecord(consumer(broker, "orders.DLT"), "orders.DLT").value())
                    .contains("order-1");
            assertThat(deliveries).hasValue(3);
            assertThat(output).contains("Partitions assigned");
        }
    }
}
