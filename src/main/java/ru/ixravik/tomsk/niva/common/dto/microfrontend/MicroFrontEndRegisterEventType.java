package ru.ixravik.tomsk.niva.common.dto.microfrontend;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/** Типы событий реестра MicroFrontEnd'ов */
@Getter
@RequiredArgsConstructor
public enum MicroFrontEndRegisterEventType {
    SYS_REGISTER("регистрация микро-интерфейсов"),
    SYS_UNREGISTER("отмена регистрации микро-интерфейсов");

    /** Описание события для журнала */
    private final String description;
}
