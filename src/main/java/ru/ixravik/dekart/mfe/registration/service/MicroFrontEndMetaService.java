/*
 * Defines the contract for listing the micro-frontend metadata a service publishes;
 * MicroFrontEndRegistrar sends each entry.
 */
package ru.ixravik.dekart.mfe.registration.service;

import java.util.List;

import ru.ixravik.tomsk.niva.common.dto.microfrontend.MicroFrontEndMeta;

public interface MicroFrontEndMetaService {

    /**
     *
     * @return список метаданных микро-интерфейсов сервиса
     */
    List<MicroFrontEndMeta> getList();
}
