package ru.ixravik.tomsk.niva.common.dto.microfrontend;

/** Допустимые типы MicroFrontEnd'а */
public enum MicroFrontEndKindEnum {
    /**
     * Jackson matches these constant names in JSON, so renaming one breaks existing payloads.
     */
    STREAM, MODULE
}
