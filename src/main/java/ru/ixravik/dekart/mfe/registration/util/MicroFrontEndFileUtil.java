package ru.ixravik.dekart.mfe.registration.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class MicroFrontEndFileUtil {

    private MicroFrontEndFileUtil() {
    }

    /**
     * Reads the whole stream as text in the given charset and closes it. An I/O error is logged
     * and gives null.
     */
    public static String readFile(final InputStream inputStream, final Charset charset) {
        try (InputStream input = inputStream) {
            return new String(input.readAllBytes(), charset);
        } catch (IOException ex) {
            log.error(ex.getMessage(), ex);
            return null;
        }
    }
}
