// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.tags;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.Identifier;

/** Reads tag files from every classpath root, merging files of the same tag and resolving #tag entries. */
final class TagLoader {
    private static final Map<String, Map<Identifier, Set<Identifier>>> RESOLVED = new HashMap<>();

    private TagLoader() {}

    static synchronized void clear() { RESOLVED.clear(); }

    static synchronized Set<Identifier> contents(String registry, Identifier tag) {
        Map<Identifier, Set<Identifier>> tags = RESOLVED.computeIfAbsent(registry, TagLoader::resolveAll);
        return tags.getOrDefault(tag, Set.of());
    }

    private static Map<Identifier, Set<Identifier>> resolveAll(String registry) {
        Map<Identifier, List<String>> raw = read("tags/" + registry);
        Map<Identifier, Set<Identifier>> out = new HashMap<>();
        for (Identifier tag : raw.keySet()) out.put(tag, resolve(tag, raw, new HashSet<>()));
        return out;
    }

    private static Set<Identifier> resolve(Identifier tag, Map<Identifier, List<String>> raw, Set<Identifier> visiting) {
        Set<Identifier> out = new LinkedHashSet<>();
        // A tag already on the current path adds nothing, so a reference cycle just ends here; the
        // game rejects tags caught in a cycle.
        if (!visiting.add(tag)) return out;
        for (String entry : raw.getOrDefault(tag, List.of())) {
            // A #reference to a tag with no file resolves to nothing here, whereas the game fails
            // to load the referring tag.
            if (entry.startsWith("#")) out.addAll(resolve(Identifier.parse(entry.substring(1)), raw, visiting));
            else out.add(Identifier.parse(entry));
        }
        return out;
    }

    /** data/<ns>/<dir>/<path>.json -> the entries of every such file (a later "replace": true drops earlier ones). */
    private static Map<Identifier, List<String>> read(String dir) {
        Map<Identifier, List<String>> raw = new HashMap<>();
        try {
            Enumeration<URL> roots = TagLoader.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if (uri.getScheme().equals("jar")) {
                    FileSystem fs;
                    try { fs = FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(uri); }
                    scan(fs.getPath("data"), dir, raw);
                } else {
                    scan(Path.of(uri), dir, raw);
                }
            }
        } catch (Exception e) {
            // Any unreadable or malformed file aborts the whole query with this exception; the
            // game logs such a file and skips it.
            throw new IllegalStateException("Cannot read tags " + dir, e);
        }
        return raw;
    }

    private static void scan(Path data, String dir, Map<Identifier, List<String>> raw) throws IOException {
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path ns : namespaces.toList()) {
                Path base = ns.resolve(dir);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                        String path = base.relativize(file).toString().replace('\\', '/');
                        Identifier id = Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), path.substring(0, path.length() - 5));
                        try (Reader reader = Files.newBufferedReader(file)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            List<String> entries = raw.computeIfAbsent(id, k -> new java.util.ArrayList<>());
                            if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                            for (JsonElement value : json.getAsJsonArray("values"))
                                entries.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
                        }
                    }
                }
            }
        }
    }
}
