/*
 * Immutable value holding a micro-frontend's kind and its menu flag. It is built through the
 * generated builder, which Jackson also uses on deserialization via @Jacksonized, so every
 * instance passes the constructor's null checks.
 */
package ru.ixravik.tomsk.niva.common.dto.microfrontend;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

import org.springframework.lang.NonNull;
import org.springframework.util.Assert;

/** Поддерживаемые фишки Micro-FrontEnd'а */
@Value
public class MicroFrontEndFeature {
    /** Вид MicroFrontEnd'а: STREAM или MODULE */
    MicroFrontEndKindEnum kind;
    /** Флаг, указывающий на то, будет ли отображаться MicroFrontEnd в меню */
    Boolean hasMenu;

    @Builder
    @Jacksonized
    public MicroFrontEndFeature(@NonNull final MicroFrontEndKindEnum kind, @NonNull final Boolean hasMenu) {
        // The @NonNull marks are not enforced at runtime. These checks throw
        // IllegalArgumentException when either value is missing, including a field absent from
        // incoming JSON.
        Assert.notNull(kind, "\u043d\u0435 \u0437\u0430\u0434\u0430\u043d \u0432\u0438\u0434 MicroFrontEnd'\u0430");
        Assert.notNull(hasMenu,
                "\u043d\u0435 \u0437\u0430\u0434\u0430\u043d \u0444\u043b\u0430\u0433, \u0443\u043a\u0430\u0437\u044b\u0432\u0430\u044e\u0449\u0438\u0439 \u043d\u0430 \u0442\u043e \u0431\u0443\u0434\u0435\u0442 \u043b\u0438 \u043e\u0442\u043e\u0431\u0440\u0430\u0436\u0430\u0442\u044c\u0441\u044f MicroFrontEnd \u0432 \u043c\u0435\u043d\u044e");
        this.kind = kind;
        this.hasMenu = hasMenu;
    }
}
