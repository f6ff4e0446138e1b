// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/** Reads data/ from every classpath root (folders and jars); the first root holding an id wins. */
public class ClasspathResourceManager implements ResourceManager {
    private final ClassLoader loader;

    public ClasspathResourceManager(ClassLoader loader) {
        this.loader = loader != null ? loader : ClasspathResourceManager.class.getClassLoader();
    }

    @Override
    public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        try {
            for (URL url : Collections.list(loader.getResources("data"))) {
                Path data = root(url);
                List<Path> namespaces;
                try (Stream<Path> list = Files.list(data)) {
                    namespaces = list.filter(Files::isDirectory).toList();
                }
                for (Path namespace : namespaces) {
                    Path dir = namespace.resolve(directory);
                    if (!Files.isDirectory(dir)) continue;
                    String ns = namespace.getFileName().toString().replace("/", "");
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(Files::isRegularFile).forEach(file -> {
                            String path = namespace.relativize(file).toString().replace('\\', '/');
                            Identifier id = Identifier.fromNamespaceAndPath(ns, path);
                            // putIfAbsent keeps the first classpath root's file for each id; the
                            // game's resource manager instead lets a later pack override an
                            // earlier one.
                            if (filter.test(id)) found.putIfAbsent(id, new Resource(file));
                        });
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new UncheckedIOException(new IOException("Cannot list data/*/" + directory, e));
        }
        return found;
    }

    private static Path root(URL url) throws IOException, URISyntaxException {
        URI uri = url.toURI();
        if (!"jar".equals(uri.getScheme())) return Path.of(uri);
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            fs = FileSystems.getFileSystem(uri);
        }
        return fs.getPath("/data");
    }
}
