/*
 * Checks how Jackson reads the micro-frontend DTOs and which inputs their constructors refuse. The
 * sample public/shop.json on the test class path, which the starter test also registers, holds two
 * modules, orders and catalog, in that order. Invalid input fails while the object is being built:
 * an IllegalArgumentException from the DTO becomes the root cause of Jackson's
 * ValueInstantiationException.
 */
package ru.ixravik.tomsk.niva.common.dto.microfrontend;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.ValueInstantiationException;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.core.io.ClassPathResource;

class MicroFrontEndJsonTest {

    private final ObjectMapper objectMapper = new ObjectMapper();

    @Test
    void moduleFileIsRead() throws IOException {
        List<MicroFrontEndModule> modules = objectMapper.readValue(
                new ClassPathResource("public/shop.json").getInputStream(), new TypeReference<>() {
                });
        assertThat(modules).extracting(MicroFrontEndModule::getId).containsExactly("orders", "catalog");
        assertThat(modules.get(0).getParams()).containsExactly(
                MicroFrontEndParameter.builder().name("currency").value("RUB").build());
        assertThat(modules.get(0).getFeatures())
                .isEqualTo(MicroFrontEndFeature.builder().kind(MicroFrontEndKindEnum.MODULE).hasMenu(true).build());
        // catalog has no features block, so the field stays null rather than holding a default
        // object.
        assertThat(modules.get(1).getFeatures()).isNull();
        assertThat(objectMapper.readValue("{\"moduleId\":\"orders\"}", MicroFrontEndFilter.class))
                .isEqualTo(MicroFrontEndFilter.of("orders"));
    }

    /**
     * Both cases must fail in the DTO's own checks; the first lacks id, and the second has id but
     * neither params nor a hasMenu flag in features.
     */
    @ParameterizedTest
    @ValueSource(strings = {
            "{\"name\":\"Orders\",\"scope\":\"shop\",\"component\":\"./Orders\",\"file\":\"a.js\",\"proxyPath\":\"o\"}",
            "{\"id\":\"orders\",\"name\":\"Orders\",\"scope\":\"shop\",\"component\":\"./Orders\",\"file\":\"a.js\","
                    + "\"proxyPath\":\"o\",\"features\":{\"kind\":\"MODULE\"}}"})
    void moduleWithoutRequiredFieldIsRejected(String json) {
        assertThatThrownBy(() -> objectMapper.readValue(json, MicroFrontEndModule.class))
                .isInstanceOf(ValueInstantiationException.class).hasRootCauseInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void metaWithoutModulesIsRejected() {
        // An empty modules list is refused even though every other meta field is present.
        String json = "{\"modules\":[],\"metaSource\":\"s\",\"serviceUrl\":\"u\",\"jsUri\":\"j\"}";
        assertThatThrownBy(() -> objectMapper.readValue(json, MicroFrontEndMeta.class))
                .isInstanceOf(ValueInstantiationException.class).hasRootCauseInstanceOf(IllegalArgumentException.class);
    }
}
