package dalvevio.voidminersremastered.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import dalvevio.voidminersremastered.VoidMinersRemastered;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Feature toggles, read from {@code config/voidminers-features.json5}.
 *
 * <p>Each feature is a dot path so a child can be switched off individually. A feature also
 * respects every ancestor toggle, so switching off a parent disables all of its children.
 *
 * <p>Items are mapped to their feature in code ({@link #bind}). The file is rewritten on every
 * load with all declared keys; unknown keys already in the file are kept. A missing or
 * unparseable file falls back to the declared defaults.
 */
public final class FeatureConfig {
    public static final String CONFIG_FILE = "voidminers-features.json5";

    /**
     * Insertion order is kept, so the rewritten file lists keys in declaration order. Never
     * shrinks, so every declared key is always written.
     */
    private static final Map<String, Boolean> DEFAULTS = new LinkedHashMap<>();
    /**
     * Holds only declared keys after a load. Before the first load it is empty, so lookups use
     * DEFAULTS.
     */
    private static final Map<String, Boolean> VALUES = new HashMap<>();

    private static final List<Binding> BINDINGS = new ArrayList<>();
    /**
     * Lazily built cache of resolved items; null means it must be rebuilt.
     */
    private static Map<Item, String> itemKeys = null;

    private record Binding(Supplier<? extends ItemLike> item, String key) {}

    private FeatureConfig() {}

    /**
     * Declare a feature and its default. First declaration wins, so re-declaring cannot flip
     * a default.
     */
    public static void declare(String key, boolean defaultEnabled) {
        DEFAULTS.putIfAbsent(key, defaultEnabled);
    }

    /** Declare a feature that defaults to enabled. */
    public static void declare(String key) {
        declare(key, true);
    }

    /** Gate an item behind a feature key. */
    public static void bind(Supplier<? extends ItemLike> item, String key) {
        BINDINGS.add(new Binding(item, key));
        // A new binding makes the cached map stale.
        itemKeys = null;
    }

    /**
     * Whether the feature is enabled, honoring ancestors, so disabling a parent disables
     * everything under it. An undeclared key is enabled.
     */
    public static boolean isEnabled(String key) {
        if (key == null || key.isEmpty()) {
            return true;
        }
        // For "void_miner.t1" this checks "void_miner", then "void_miner.t1"; the first false
        // wins. A prefix with no value anywhere does not block.
        for (int dot = -1; ; ) {
            dot = key.indexOf('.', dot + 1);
            String prefix = dot == -1 ? key : key.substring(0, dot);
            Boolean value = VALUES.getOrDefault(prefix, DEFAULTS.get(prefix));
            if (value != null && !value) {
                return false;
            }
            if (dot == -1) {
                return true;
            }
        }
    }

    /** Whether this item is enabled. An unbound or unresolvable item is enabled. */
    public static boolean isItemEnabled(Item item) {
        // Read once into a local, so a concurrent bind() that clears the field does not affect
        // this pass.
        Map<Item, String> keys = itemKeys;
        if (keys == null) {
            keys = new HashMap<>();
            for (Binding binding : BINDINGS) {
                try {
                    // If one item appears in two bindings, the later binding's key wins.
                    keys.put(binding.item().get().asItem(), binding.key());
                } catch (Exception ignored) {
                    // Bindings cannot be resolved yet; treat as enabled and retry next call.
                    return true;
                }
            }
            // Cached only after every binding resolved. A failure above discards the partial map,
            // and the next call rebuilds it.
            itemKeys = keys;
        }
        String key = keys.get(item);
        return key == null || isEnabled(key);
    }

    /**
     * Declares the base features: the void miner and solar panel with a child per tier,
     * the structure tools, the face configurator and the storage upgrades.
     */
    public static void declareBaseFeatures(List<String> tiers) {
        // Parents are declared before their tiers, so they come first in the file.
        declare("void_miner");
        declare("solar_panel");
        for (String tier : tiers) {
            declare("void_miner." + tier);
            declare("solar_panel." + tier);
        }
        declare("structure_builder");
        declare("structure_deconstructor");
        declare("face_configurator");
        declare("storage_upgrades");
        declare("storage_upgrades.mk1");
        declare("storage_upgrades.mk2");
        declare("storage_upgrades.mk3");
    }

    /** Every declared key with its current value, in declaration order (sent to clients). */
    public static Map<String, Boolean> snapshot() {
        Map<String, Boolean> out = new LinkedHashMap<>();
        DEFAULTS.forEach((key, value) -> out.put(key, VALUES.getOrDefault(key, value)));
        return out;
    }

    /** Takes the server's values without touching the file; keys not declared here are ignored. */
    public static void applySynced(Map<String, Boolean> values) {
        VALUES.clear();
        values.forEach((key, value) -> {
            if (DEFAULTS.containsKey(key)) VALUES.put(key, value);
        });
    }

    public static void load() {
        // Lenient parsing accepts comments and unquoted names found in json5-style files.
        Gson gson = new GsonBuilder().setPrettyPrinting().setLenient().create();
        Path file = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE);

        JsonObject existing = new JsonObject();
        if (Files.exists(file)) {
            try {
                JsonElement parsed = gson.fromJson(Files.readString(file, StandardCharsets.UTF_8),
                        JsonElement.class);
                // A top level that is not an object, such as an array, is treated as an empty file
                // without logging.
                if (parsed != null && parsed.isJsonObject()) {
                    existing = parsed.getAsJsonObject();
                }
            } catch (IOException | JsonParseException e) {
                VoidMinersRemastered.LOGGER.error("Invalid {}: regenerating with defaults. {}",
                        CONFIG_FILE, e.getMessage());
            }
        }

        VALUES.clear();
        JsonObject merged = new JsonObject();
        for (Map.Entry<String, Boolean> entry : DEFAULTS.entrySet()) {
            boolean value = entry.getValue();
            JsonElement existingValue = existing.get(entry.getKey());
            // Only a real boolean overrides the default. For example, "void_miner": "false" stays
            // true and is rewritten as true.
            if (existingValue != null && existingValue.isJsonPrimitive()
                    && existingValue.getAsJsonPrimitive().isBoolean()) {
                value = existingValue.getAsBoolean();
            }
            VALUES.put(entry.getKey(), value);
            merged.addProperty(entry.getKey(), value);
        }

        // Keep unrecognized keys from the existing file.
        for (Map.Entry<String, JsonElement> entry : existing.entrySet()) {
            // Unknown keys are appended after the declared ones and kept in the file. They never
            // enter VALUES, so they disable nothing.
            if (!merged.has(entry.getKey())) {
                merged.add(entry.getKey(), entry.getValue());
            }
        }

        try {
            // Written even after a parse failure, so an invalid file is replaced by the defaults.
            Files.writeString(file, gson.toJson(merged), StandardCharsets.UTF_8);
        } catch (IOException e) {
            VoidMinersRemastered.LOGGER.error("Could not write {}", CONFIG_FILE, e);
        }
    }
}
