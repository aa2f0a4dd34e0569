/*
 * Starts only MicroFrontEndServerUrlServiceImpl in a small context and checks how server.host and
 * server.port shape the URLs it builds. A host of localhost gives http with the port, another host
 * gives https with no port, and without server.host no bean is created at all. getUri and getUrl
 * join their segments with slashes after the base; with no segments getUrl is the bare base.
 */
package ru.ixravik.dekart.mfe.registration.service;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class MicroFrontEndServerUrlServiceImplTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withUserConfiguration(MicroFrontEndServerUrlServiceImpl.class);

    @Test
    void localHostGivesHttpWithPort() {
        runner.withPropertyValues("server.host=localhost", "server.port=8081").run(context -> {
            MicroFrontEndServerUrlService service = context.getBean(MicroFrontEndServerUrlService.class);
            assertThat(service.isLocalHost()).isTrue();
            assertThat(service.getUri("js", "remoteEntry.js")).hasToString("http://localhost:8081/js/remoteEntry.js");
            assertThat(service.getUrl("js", "remoteEntry.js")).hasToString("http://localhost:8081/js/remoteEntry.js");
        });
    }

    @Test
    void otherHostGivesHttpsWithoutPort() {
        runner.withPropertyValues("server.host=shop.example.org", "server.port=8081").run(context -> {
            MicroFrontEndServerUrlService service = context.getBean(MicroFrontEndServerUrlService.class);
            assertThat(service.isLocalHost()).isFalse();
            assertThat(service.getUri("remoteEntry.js")).hasToString("https://shop.example.org/remoteEntry.js");
            assertThat(service.getUrl()).hasToString("https://shop.example.org");
        });
    }

    @Test
    void noBeanWithoutHost() {
        // Only the port is set, so the host condition leaves the bean out.
        runner.withPropertyValues("server.port=8081")
                .run(context -> assertThat(context).doesNotHaveBean(MicroFrontEndServerUrlService.class));
    }
}
