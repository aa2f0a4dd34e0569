/*
 * Immutable metadata for a group of micro-frontend modules: their descriptions plus the source,
 * back-end service URL and JS URI they share. The explicit constructor is the only one, reached
 * directly, through the builder or by Jackson via @Jacksonized, so its checks guard every way of
 * creating an instance.
 */
package ru.ixravik.tomsk.niva.common.dto.microfrontend;

import java.util.List;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

import org.springframework.lang.NonNull;
import org.springframework.util.Assert;

@Value
public class MicroFrontEndMeta {
    /** Список описаний MicroFrontEnd-модулей */
    List<MicroFrontEndModule> modules;
    /** Источник метаданных MicroFrontEnd'ов */
    String metaSource;
    /** URL бэк-сервиса, с которым работает MicroFrontEnd */
    String serviceUrl;
    /** URI файла JS, формирующего запрашиваемый MicroFrontEnd-модуль */
    String jsUri;

    @Builder
    @Jacksonized
    public MicroFrontEndMeta(@NonNull final List<MicroFrontEndModule> modules, @NonNull final String metaSource,
            @NonNull final String serviceUrl, @NonNull final String jsUri) {
        // Assert.notEmpty rejects both a null and an empty list, so at least one module is
        // required. The list is stored as passed.
        Assert.notEmpty(modules,
                "\u043d\u0435 \u0437\u0430\u0434\u0430\u043d\u044b \u043c\u0435\u0442\u0430\u0434\u0430\u043d\u043d\u044b\u0435 \u043c\u043e\u0434\u0443\u043b\u0435\u0439");
        // The three strings are checked for null only, so an empty string is accepted.
        Assert.notNull(metaSource,
                "\u043d\u0435 \u0437\u0430\u0434\u0430\u043d \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a \u043c\u0435\u0442\u0430\u0434\u0430\u043d\u043d\u044b\u0445 \u043c\u043e\u0434\u0443\u043b\u0435\u0439");
        Assert.notNull(serviceUrl,
                "\u043d\u0435 \u0437\u0430\u0434\u0430\u043d URL \u0431\u044d\u043a-\u0441\u0435\u0440\u0432\u0438\u0441\u0430, \u0441 \u043a\u043e\u0442\u043e\u0440\u044b\u043c \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442 \u043c\u0438\u043a\u0440\u043e-\u0438\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441");
        Assert.notNull(jsUri,
                "\u043d\u0435 \u0437\u0430\u0434\u0430\u043d URI \u0444\u0430\u0439\u043b\u0430 JS \u043c\u0438\u043a\u0440\u043e-\u0438\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441\u0430");
        // Fields are assigned only after all checks pass, so a failed check leaves no partly built
        // object.
        this.modules = modules;
        this.metaSource = metaSource;
        this.serviceUrl = serviceUrl;
        this.jsUri = jsUri;
    }
}
