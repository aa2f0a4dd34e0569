/*
 * Wraps a Gson instance so that JSON conversion does not throw on parse or serialization errors.
 * Errors are logged and become null when reading, or an empty string when writing. The stream and
 * file overloads read the whole content as UTF-8 text and then delegate to the string overload.
 */
package ru.ixravik.dekart.mfe.registration.mapper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import ru.ixravik.dekart.mfe.registration.util.MicroFrontEndFileUtil;

@Slf4j
public class MicroFrontEndDescartesJsonMapper {

    @Getter
    private Gson mapper;

    public MicroFrontEndDescartesJsonMapper() {
        mapper = new Gson();
    }

    public final <T> T fromJson(final String content, final Class<T> valueType) {
        try {
            return mapper.fromJson(content, valueType);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            // Callers get null both for a parse failure and for JSON that is literally null, and
            // cannot tell the two apart.
            return null;
        }
    }

    public final <T> T fromJson(final InputStream inputStream, final Class<T> valueType) {
        String content = MicroFrontEndFileUtil.readFile(inputStream, StandardCharsets.UTF_8);
        return this.fromJson(content, valueType);
    }

    public final <T> T fromJson(final File file, final Class<T> valueType) {
        String content = null;
        try {
            content = MicroFrontEndFileUtil.readFile(new FileInputStream(file), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return this.fromJson(content, valueType);
    }

    public final String toJson(final Object value) {
        try {
            return mapper.toJson(value);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            return "";
        }
    }
}
