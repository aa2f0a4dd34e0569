package ru.ixravik.dekart.mfe.registration.service;

import java.net.URI;
import java.net.URL;

/**
 * Формирование путей до файлов на сервере микро-интерфейсов
 */
public interface MicroFrontEndServerUrlService {

    String LOCAL_HOST = "localhost";

    /**
     *
     * @param pathSegments сегменты пути
     * @return URL
     */
    URL getUrl(String... pathSegments);

    /**
     *
     * @param pathSegments сегменты пути
     * @return URI
     */
    URI getUri(String... pathSegments);

    /**
     *
     * @return true - локальный сервер
     */
    boolean isLocalHost();

}
