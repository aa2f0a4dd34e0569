/*
 * Immutable request filter holding the identifier of one micro-frontend, with no validation, so
 * moduleId may be null.
 */
package ru.ixravik.tomsk.niva.common.dto.microfrontend;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Builder
@Jacksonized
public class MicroFrontEndFilter {
    /**
     * Идентификатор запрашиваемого микро-фронтенда.
     * Например: Пользователи в GlAdmin
     */
    String moduleId;

    /**
     * Shorthand for the builder chain with only moduleId set.
     */
    public static MicroFrontEndFilter of(final String moduleId) {
        return MicroFrontEndFilter.builder()
                .moduleId(moduleId)
                .build();
    }
}
