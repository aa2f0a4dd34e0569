/*
 * Checks the mapper's JSON round trip for MicroFrontEndFilter: toJson writes just the moduleId
 * field, and fromJson reads that text back from a String, an InputStream or a File into an equal
 * object. Failures are not thrown: malformed JSON and a file that does not exist both give null,
 * so callers must check for null.
 */
package ru.ixravik.dekart.mfe.registration.mapper;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.ixravik.tomsk.niva.common.dto.microfrontend.MicroFrontEndFilter;

class MicroFrontEndDescartesJsonMapperTest {

    private final MicroFrontEndDescartesJsonMapper mapper = new MicroFrontEndDescartesJsonMapper();

    @Test
    void readsStringStreamAndFileAndWrites(@TempDir Path dir) throws IOException {
        String json = mapper.toJson(MicroFrontEndFilter.of("orders"));
        assertThat(json).isEqualTo("{\"moduleId\":\"orders\"}");
        // The file holds exactly the JSON from toJson, so all three reads parse the same text.
        Path file = Files.writeString(dir.resolve("filter.json"), json);

        assertThat(mapper.fromJson(json, MicroFrontEndFilter.class).getModuleId()).isEqualTo("orders");
        assertThat(mapper.fromJson(new ByteArrayInputStream(json.getBytes(UTF_8)), MicroFrontEndFilter.class))
                .isEqualTo(MicroFrontEndFilter.of("orders"));
        assertThat(mapper.fromJson(file.toFile(), MicroFrontEndFilter.class)).isEqualTo(MicroFrontEndFilter.of("orders"));
    }

    @Test
    void badJsonAndMissingFileGiveNull(@TempDir Path dir) {
        assertThat(mapper.fromJson("{\"moduleId\":", MicroFrontEndFilter.class)).isNull();
        assertThat(mapper.fromJson(dir.resolve("absent.json").toFile(), MicroFrontEndFilter.class)).isNull();
    }
}
