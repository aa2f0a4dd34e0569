/*
 * Immutable description of one micro-frontend module, the element type of
 * MicroFrontEndMeta.modules. Six string fields are mandatory and checked in the constructor. The
 * fields path, params and features are optional and kept as given, possibly null. Construction
 * goes through the builder, which Jackson also uses through @Jacksonized, so the checks apply to
 * deserialized JSON as well.
 */
package ru.ixravik.tomsk.niva.common.dto.microfrontend;

import java.util.List;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/** DTO MicroFrontEnd-модуля */
@Value
public class MicroFrontEndModule {
    /** Уникальный идентификатор модуля */
    String id;

    /** Отображаемое пользователю имя модуля */
    String name;

    /** Пространство модуля */
    String scope;

    /** Компонент модуля */
    String component;

    /** Имя файла JS с модулем */
    String file;

    /** Часть прокси-URL модуля */
    String proxyPath;

    /** Путь модуля (необязательный) */
    String path;

    /** Набор параметров модуля (необязательный) */
    List<MicroFrontEndParameter> params;

    /** Набор поддерживаемых данным MicroFrontEnd'ом "фишек".
     * {@code features.kind} задаёт вид — MODULE или STREAM,
     * {@code features.hasMenu} указывает на показ в меню.
     */
    MicroFrontEndFeature features;

    @Builder
    @Jacksonized
    public MicroFrontEndModule(@NonNull final String id, @NonNull final String name, @NonNull final String scope,
            @NonNull final String component, @NonNull final String file, @NonNull final String proxyPath,
            @Nullable final String path, @Nullable final List<MicroFrontEndParameter> params,
            @Nullable final MicroFrontEndFeature features) {
        // Each check throws IllegalArgumentException with its own message, in the order id, name,
        // scope, component, file, proxyPath, so the first missing field in that order is the one
        // reported. Empty strings pass.
        Assert.notNull(id,
                "\u043d\u0435 \u0437\u0430\u0434\u0430\u043d \u0438\u0434\u0435\u043d\u0442\u0438\u0444\u0438\u043a\u0430\u0442\u043e\u0440 \u043c\u043e\u0434\u0443\u043b\u044f");
        Assert.notNull(name,
                "\u043d\u0435 \u0437\u0430\u0434\u0430\u043d\u043e \u043e\u0442\u043e\u0431\u0440\u0430\u0436\u0430\u0435\u043c\u043e\u0435 \u0438\u043c\u044f \u043c\u043e\u0434\u0443\u043b\u044f");
        Assert.notNull(scope,
                "\u043d\u0435 \u0437\u0430\u0434\u0430\u043d \u043f\u0440\u043e\u0441\u0442\u0440\u0430\u043d\u0441\u0442\u0432\u043e \u043c\u043e\u0434\u0443\u043b\u044f");
        Assert.notNull(component,
                "\u043d\u0435 \u0437\u0430\u0434\u0430\u043d \u043a\u043e\u043c\u043f\u043e\u043d\u0435\u043d\u0442 \u043c\u043e\u0434\u0443\u043b\u044f");
        Assert.notNull(file,
                "\u043d\u0435 \u0437\u0430\u0434\u0430\u043d\u043e \u0438\u043c\u044f \u0444\u0430\u0439\u043b\u0430 JS \u0441 \u043c\u043e\u0434\u0443\u043b\u0435\u043c");
        Assert.notNull(proxyPath,
                "\u043d\u0435 \u0437\u0430\u0434\u0430\u043d\u0430 \u0447\u0430\u0441\u0442\u044c \u043f\u0440\u043e\u043a\u0441\u0438-URL \u043c\u043e\u0434\u0443\u043b\u044f");
        this.id = id;
        this.name = name;
        this.scope = scope;
        this.component = component;
        this.file = file;
        this.proxyPath = proxyPath;
        // The optional values are not checked, so for a module built without features,
        // getFeatures().getKind() throws NullPointerException, and callers must test for null
        // first.
        this.path = path;
        this.params = params;
        this.features = features;
    }
}
