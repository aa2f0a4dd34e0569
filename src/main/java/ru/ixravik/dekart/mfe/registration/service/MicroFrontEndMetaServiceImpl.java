/*
 * Builds micro-frontend metadata from JSON files found under public in every classpath root. Each
 * file holds a JSON array of modules. getList parses each file with Jackson into one
 * MicroFrontEndMeta, which records the file description as its source, the server base URL, and
 * the URI of the single JavaScript file the modules share. The base URL and the JS URI both come
 * from MicroFrontEndServerUrlService. The bean is registered only when the nested condition finds
 * at least one such file.
 */
package ru.ixravik.dekart.mfe.registration.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionMessage;
import org.springframework.boot.autoconfigure.condition.ConditionOutcome;
import org.springframework.boot.autoconfigure.condition.SpringBootCondition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

import ru.ixravik.tomsk.niva.common.dto.microfrontend.MicroFrontEndMeta;
import ru.ixravik.tomsk.niva.common.dto.microfrontend.MicroFrontEndModule;

@Service
@Conditional(MicroFrontEndMetaServiceImpl.OnMicroFrontEndMetaCondition.class)
public final class MicroFrontEndMetaServiceImpl implements MicroFrontEndMetaService {

    /**
     * classpath*: searches all classpath roots, including jars. The single star matches only files
     * directly inside public, not files in its subdirectories.
     */
    public final static String MICRO_FRONT_END_META_PATH_PATTERN = "classpath*:/public/*.json";

    private final ApplicationContext context;
    private final ObjectMapper objectMapper;
    private final MicroFrontEndServerUrlService urlService;

    public MicroFrontEndMetaServiceImpl(
            ApplicationContext context,
            ObjectMapper objectMapper,
            MicroFrontEndServerUrlService urlService) {
        this.context = context;
        this.objectMapper = objectMapper;
        this.urlService = urlService;
    }

    @Override
    public List<MicroFrontEndMeta> getList() {
        List<MicroFrontEndMeta> metas = new ArrayList<>();
        try {
            // Each call rescans and rereads every file, so callers get new meta objects and
            // in-place changes to an earlier list do not carry over.
            Resource[] resources = context.getResources(MICRO_FRONT_END_META_PATH_PATTERN);
            for (Resource resource : resources) {
                metas.add(toMicroFrontEndMeta(resource));
            }
            return metas;
        } catch (IOException e) {
            String msg
                    = String.format("ошбка чтения метаданных микро-интерфейсов по %s", MICRO_FRONT_END_META_PATH_PATTERN);
            // Any IOException while locating files fails the whole call with no partial list. A
            // read error inside toMicroFrontEndMeta also fails the whole call.
            throw new RuntimeException(msg, e);
        }
    }

    private MicroFrontEndMeta toMicroFrontEndMeta(Resource resource) {
        String metaSource = resource.getDescription();
        try {
            TypeReference<List<MicroFrontEndModule>> typeReference = new TypeReference<>() {
            };
            List<MicroFrontEndModule> modules = objectMapper.readValue(resource.getInputStream(), typeReference);
            // getUrl with no segments gives only the scheme, the host and, for localhost, the
            // port.
            URL serviceUrl = urlService.getUrl();
            URI jsUri = getJsUri(modules);
            return MicroFrontEndMeta.builder()
                    .modules(modules)
                    .metaSource(metaSource)
                    .serviceUrl(serviceUrl.toString())
                    .jsUri(jsUri.toString())
                    .build();
        } catch (IOException e) {
            String msg = String.format("ошбка формирования метаданных микро-интерфейсов из %s", metaSource);
            throw new RuntimeException(msg, e);
        }
    }

    private URI getJsUri(List<MicroFrontEndModule> modules) {
        // Collectors.toUnmodifiableSet rejects null elements, so a module with no file makes this
        // line throw NullPointerException.
        Set<String> files = modules.stream().map(MicroFrontEndModule::getFile).collect(Collectors.toUnmodifiableSet());
        // The modules must name exactly one distinct file. Modules that all point to main.js give
        // a set of size 1 and pass. main.js plus extra.js give size 2, and an empty array gives
        // size 0; both throw IllegalStateException, which reaches the caller unwrapped.
        Assert.state(files.size() == 1, "разные файлы JS у модулей микро-интерфейсов");
        return urlService.getUri(files.iterator().next());
    }

    @Slf4j
    public static final class OnMicroFrontEndMetaCondition extends SpringBootCondition {

        @Override
        public ConditionOutcome getMatchOutcome(ConditionContext context, AnnotatedTypeMetadata metadata) {
            ResourcePatternResolver resourcePatternResolver = getResourcePatternResolver(context);
            try {
                Resource[] resources = resourcePatternResolver.getResources(MICRO_FRONT_END_META_PATH_PATTERN);
                int metasCount = resources.length;
                if (metasCount > 0) {
                    return ConditionOutcome.match(ConditionMessage.of("найдено %d микро-интерфейсов", metasCount));
                }
                return ConditionOutcome.noMatch(ConditionMessage.of("микро-интерфейсы не найдены по '%s'",
                        MICRO_FRONT_END_META_PATH_PATTERN));
            } catch (IOException e) {
                log.error("ошбка поиска микро-интерфейсов по {}", MICRO_FRONT_END_META_PATH_PATTERN, e);
                return ConditionOutcome.noMatch(ConditionMessage.of("ошбка поиска микро-интерфейсов по '%s'",
                        MICRO_FRONT_END_META_PATH_PATTERN));
            }
        }

        private ResourcePatternResolver getResourcePatternResolver(ConditionContext context) {
            ResourceLoader resourceLoader = context.getResourceLoader();
            if (resourceLoader instanceof ResourcePatternResolver) {
                return (ResourcePatternResolver) resourceLoader;
            }
            // This is the fallback when the context's loader cannot resolve patterns.
            return new PathMatchingResourcePatternResolver();
        }
    }
}
