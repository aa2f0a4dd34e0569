/*
 * Builds URLs and URIs to files on this micro-frontend server from server.host and server.port,
 * and is registered only when both properties are set. Both builders share one rule. For
 * localhost, the scheme is http and the configured port is included. Any other host gets https and
 * port -1, which leaves the port out so the default applies. For example, host localhost, port
 * 8080 and segment main.js give scheme http, port 8080 and path /main.js.
 */
package ru.ixravik.dekart.mfe.registration.service;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Формирование путей до файлов на сервере микро-интерфейсов
 */
@Service
@ConditionalOnProperty(prefix = "server", name = {"host", "port"})
public final class MicroFrontEndServerUrlServiceImpl implements MicroFrontEndServerUrlService {

    private final static String HTTP_SCHEME = "http";
    private final static String HTTPS_SCHEME = "https";

    @Value("${server.host}")
    private String host;

    @Value("${server.port}")
    private int port;

    /**
     *
     * @param pathSegments сегменты пути
     * @return URL
     */
    @Override
    public URL getUrl(String... pathSegments) {
        try {
            return UriComponentsBuilder.newInstance()
                    .scheme(getScheme())
                    .host(host)
                    .port(getPort())
                    .pathSegment(pathSegments)
                    .build(new Object[0])
                    .toURL();
        } catch (MalformedURLException e) {
            // The checked exception is rethrown unchecked, so callers such as
            // MicroFrontEndMetaServiceImpl need no handling for it.
            throw new RuntimeException("Ошибка формирования URL", e);
        }
    }

    /**
     *
     * @param pathSegments сегменты пути
     * @return полный путь до файла
     */
    @Override
    public URI getUri(String... pathSegments) {
        return UriComponentsBuilder.newInstance()
                .scheme(getScheme())
                .host(host)
                .port(getPort())
                .pathSegment(pathSegments)
                .build(new Object[0]);
    }

    @Override
    public boolean isLocalHost() {
        // This is an exact, case-sensitive comparison, so a null host or LOCALHOST in capitals
        // counts as remote and gets https.
        return Objects.equals(host, LOCAL_HOST);
    }

    private String getScheme() {
        if (isLocalHost()) {
            return HTTP_SCHEME;
        }
        return HTTPS_SCHEME;
    }

    private int getPort() {
        if (isLocalHost()) {
            return port;
        }
        // To UriComponentsBuilder, -1 means no port, so the built address carries none.
        return -1;
    }

}
