package ru.ixravik.tomsk.niva.common.dto.microfrontend;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

/** Параметр MicroFrontEnd-модуля */
@Value
@Builder
@Jacksonized
public class MicroFrontEndParameter {
    /** Имя параметра */
    String name;
    /** Значение параметра */
    String value;
}
