/*
 * Holds the mining settings as one replaceable instance: per-tier resourceful laser stats and
 * named resonator entries. load builds defaults, reads the JSON5 file, fills in keys missing from
 * the user's file, swaps the instance and rewrites the file. toJson and applyJson let a client
 * copy the server's instance. Gson only sees the @Expose fields, so the two maps are all that is
 * read, written or synced. get returns whichever instance is current when it is called.
 */
package dalvevio.voidminersremastered.expansion.mining;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.config.MinerConfigLoader;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Expansion-side mining config: the per-tier resourceful laser stats and the resonator settings,
 * read from {@code voidminers-mining.json5}.
 */
public final class MiningConfig {

    public static final String CONFIG_FILE = "voidminers-mining.json5";

    private static final List<String> TIERS = VoidMinersRemastered.TIERS;

    /**
     * Starts as defaults so get works before load runs. It is replaced as a whole and never
     * mutated in place.
     */
    private static MiningConfig INSTANCE = new MiningConfig();

    public static MiningConfig get() {
        return INSTANCE;
    }

    // ── Nested types ───────────────────────────────────────────────────────────────────────────

    /** A laser tier's energy storage, duration and energy per tick. */
    public record MinerTier(@Expose int energyStorage, @Expose int duration, @Expose int energyPerTick) {}

    /** A resonator: its target item, charges per item, whether it is guaranteed, and its weight multiplier. */
    public record ResonatorSettings(@Expose String targetItem, @Expose int chargesPerItem,
                                    @Expose boolean guaranteed, @Expose float weightMultiplier) {}

    // ── Per-tier settings ──────────────────────────────────────────────────────────────────────

    @Expose public Map<String, MinerTier> RESOURCEFUL_LASER = minerTiers(
            new int[]{ 25_000_000, 50_000_000, 100_000_000, 250_000_000, 500_000_000,
                    750_000_000, 1_000_000_000, 1_500_000_000, Integer.MAX_VALUE },
            new int[]{ 200, 180, 160, 140, 120, 100, 80, 60, 40 },
            new int[]{ 1500, 2200, 3200, 4500, 6500, 9000, 13000, 19000, 30000 });

    // ── Named gear ─────────────────────────────────────────────────────────────────────────────

    @Expose public Map<String, ResonatorSettings> RESONATORS = defaultResonators();

    // ── Accessors ──────────────────────────────────────────────────────────────────────────────

    public MinerConfigLoader.Config laserConfig(String tier) {
        // A null map, for example one set to null in the file, or a missing tier yields an
        // all-zero config rather than null.
        MinerTier t = RESOURCEFUL_LASER == null ? null : RESOURCEFUL_LASER.get(tier);
        if (t == null) {
            return new MinerConfigLoader.Config(0, 0, 0, Map.of());
        }
        return new MinerConfigLoader.Config(t.energyStorage(), t.duration(), t.energyPerTick(), Map.of());
    }

    public ResonatorSettings resonator(String id) {
        return RESONATORS == null ? null : RESONATORS.get(id);
    }

    // ── Defaults ───────────────────────────────────────────────────────────────────────────────

    private static Map<String, MinerTier> minerTiers(int[] storage, int[] duration, int[] perTick) {
        Map<String, MinerTier> map = new LinkedHashMap<>();
        // Indexes the arrays by position in TIERS, so each array needs at least TIERS.size()
        // entries. A shorter array throws during class initialization.
        for (int i = 0; i < TIERS.size(); i++) {
            map.put(TIERS.get(i), new MinerTier(storage[i], duration[i], perTick[i]));
        }
        return map;
    }

    private static Map<String, ResonatorSettings> defaultResonators() {
        Map<String, ResonatorSettings> map = new LinkedHashMap<>();
        map.put("diamond_resonator", new ResonatorSettings("minecraft:diamond_ore", 16, true, 1f));
        map.put("emerald_resonator", new ResonatorSettings("minecraft:emerald_ore", 16, true, 1f));
        map.put("debris_resonator", new ResonatorSettings("minecraft:ancient_debris", 8, true, 1f));
        map.put("umbraline_resonator", new ResonatorSettings("voidminersremastered:umbraline_shard", 32, false, 25f));
        map.put("star_resonator", new ResonatorSettings("minecraft:nether_star", 4, true, 1f));
        return map;
    }

    // ── JSON5 I/O ──────────────────────────────────────────────────────────────────────────────

    private static Gson gson() {
        // Lenient parsing lets the reader accept JSON5-style input such as comments and unquoted
        // names, while output is written as standard pretty-printed JSON.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().setLenient().create();
    }

    /** Load the mining config from disk, seeding and merging the file with fresh defaults. */
    public static void load() {
        Gson gson = gson();
        Path path = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE);
        // The defaults come from a fresh instance, not INSTANCE, so values from an earlier load or
        // a server sync never reach the file.
        JsonObject defaults = gson.toJsonTree(new MiningConfig()).getAsJsonObject();
        JsonObject merged = defaults;
        // With no file present, merged stays as the defaults, and the write below creates the
        // file.
        if (Files.exists(path)) {
            try {
                JsonElement parsed = gson.fromJson(Files.readString(path, StandardCharsets.UTF_8), JsonElement.class);
                // A top level that is not an object, or an empty file, which parses to null, is
                // ignored, and the defaults are written over it.
                if (parsed != null && parsed.isJsonObject()) {
                    merged = parsed.getAsJsonObject();
                    merge(merged, defaults);
                }
            } catch (IOException | JsonParseException e) {
                // On a read or syntax error the defaults replace the file's contents when the
                // write below runs.
                VoidMinersRemastered.LOGGER.error("Invalid {}: regenerating with defaults. {}", CONFIG_FILE, e.getMessage());
                merged = defaults;
            }
        }
        try {
            // A value of the wrong type, such as text where an int is expected, throws here and
            // falls back to defaults, including for the file.
            INSTANCE = gson.fromJson(merged, MiningConfig.class);
        } catch (JsonParseException e) {
            VoidMinersRemastered.LOGGER.error("Invalid values in {}: using defaults. {}", CONFIG_FILE, e.getMessage());
            INSTANCE = new MiningConfig();
            merged = defaults;
        }
        try {
            // Always rewrites the file, adding the filled-in keys. Comments in the user's file are
            // lost because they are not kept in the parsed tree.
            Files.writeString(path, gson.toJson(merged), StandardCharsets.UTF_8);
        } catch (IOException e) {
            VoidMinersRemastered.LOGGER.error("Could not write {}", CONFIG_FILE, e);
        }
    }

    /** Recursively add defaults' keys missing from {@code target}, copying default values as-is. */
    private static void merge(JsonObject target, JsonObject source) {
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            JsonElement value = entry.getValue();
            // For example, a file holding only RESONATORS with a diamond_resonator entry gains the
            // other four resonators and the whole RESOURCEFUL_LASER map. deepCopy keeps the target
            // and the defaults tree from sharing nodes.
            if (!target.has(entry.getKey())) {
                target.add(entry.getKey(), value.deepCopy());
            } else if (value.isJsonObject() && target.get(entry.getKey()).isJsonObject()) {
                merge(target.getAsJsonObject(entry.getKey()), value.getAsJsonObject());
            }
            // Else: leaf present in both — the user's value wins, unvalidated.
        }
    }

    // ── Network sync (client mirrors the server) ──────────────────────────────────────────────

    public static String toJson() {
        return gson().toJson(INSTANCE);
    }

    public static void applyJson(String json) {
        try {
            // A null result from an empty string keeps the current instance, and so does a parse
            // failure, which is only logged.
            MiningConfig parsed = gson().fromJson(json, MiningConfig.class);
            if (parsed != null) {
                INSTANCE = parsed;
            }
        } catch (JsonParseException e) {
            VoidMinersRemastered.LOGGER.error("Could not read the mining config sent by the server", e);
        }
    }
}
