package ru.ixravik.tomsk.niva.common.dto.microfrontend;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

/** Событие, которое сервис отправляет в реестр MicroFrontEnd'ов */
@Value
@Builder
@Jacksonized
public class MicroFrontEndRegisterEvent {
    /** Тип события: регистрация или отмена регистрации */
    MicroFrontEndRegisterEventType type;
    /** Имя сервиса, которому принадлежат MicroFrontEnd'ы */
    String serviceName;
    /** Метаданные MicroFrontEnd'ов сервиса */
    MicroFrontEndMeta meta;
}
