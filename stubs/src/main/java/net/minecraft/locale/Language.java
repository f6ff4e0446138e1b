// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;

/** English translations: assets/<ns>/lang/en_us.json of every namespace that registered items or blocks. */
public final class Language {
    private static Language instance;
    private static int loadedItems = -1;
    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    /** Loaded again when more items have been registered since, so mods registered later are included. */
    public static synchronized Language getInstance() {
        if (instance == null || loadedItems != BuiltInRegistries.ITEM.keySet().size()) {
            loadedItems = BuiltInRegistries.ITEM.keySet().size();
            instance = load();
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }

    private static Language load() {
        TreeSet<String> namespaces = new TreeSet<>();
        BuiltInRegistries.ITEM.keySet().forEach(id -> namespaces.add(id.getNamespace()));
        BuiltInRegistries.BLOCK.keySet().forEach(id -> namespaces.add(id.getNamespace()));
        Map<String, String> translations = new HashMap<>();
        for (String namespace : namespaces) {
            try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
                if (in == null) continue;
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                json.entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new Language(translations);
    }
}
