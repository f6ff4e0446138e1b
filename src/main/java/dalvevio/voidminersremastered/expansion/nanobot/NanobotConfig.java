/*
 * Holds the nanobot system's settings in one static instance that load() replaces. load() reads
 * the JSON5 file leniently and fills any keys the file lacks from a freshly built default
 * instance. It then deserialises the merged tree into a new instance and writes that tree back.
 * Only @Expose fields are read or written. The spire, tether and effectCap lookups fall back to
 * built-in values when a tier or effect is missing from their maps.
 */
package dalvevio.voidminersremastered.expansion.nanobot;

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

import net.neoforged.fml.loading.FMLPaths;

/**
 * Config for the nanobot system, persisted as {@code config/voidminers-nanobots.json5}. Keys
 * missing from the file are filled in from the defaults and the merged result is written back.
 */
public class NanobotConfig {

    public static final String CONFIG_FILE = "voidminers-nanobots.json5";

    /**
     * Starts as defaults so get() works before load() runs; load() swaps the whole object, so a
     * caller that kept an earlier instance keeps its old values.
     */
    private static NanobotConfig INSTANCE = new NanobotConfig();

    public static NanobotConfig get() { return INSTANCE; }

    /**
     * @param radius effect radius in blocks (Spire only).
     */
    public record BeaconTierConfig(@Expose int radius, @Expose int energyCapacity, @Expose int maxEffectLevel) {}

    @Expose public Map<String, BeaconTierConfig> SPIRE_TIERS = defaultTiers(true);
    @Expose public Map<String, BeaconTierConfig> TETHER_TIERS = defaultTiers(false);

    @Expose public int SPIRE_BASE_CONSUMPTION = 1024;
    @Expose public int TETHER_BASE_CONSUMPTION = 512;
    @Expose public int CONSUMPTION_PER_MODIFIER = 64;

    /** Caps per effect (id -> max level). */
    @Expose public Map<String, Integer> EFFECT_MAX_LEVEL = defaultEffectCaps();
    @Expose public int EFFECT_REFRESH_INTERVAL = 10;

    @Expose public float FLIGHT_SPEED_BONUS_PER_LEVEL = 0.5f;

    @Expose public int ARMOR_ENERGY_CAPACITY = 1_000_000;
    @Expose public int EXCAVATOR_ENERGY_CAPACITY = 1_000_000;
    @Expose public int CAPACITY_MODULE_BONUS = 1_000_000;
    @Expose public int MAX_CAPACITY_MODULES = 4;
    @Expose public int MAX_AREA_MODULES = 2;
    @Expose public int EXCAVATOR_BASE_AREA_RADIUS = 1;

    @Expose public float EXCAVATOR_MINING_SPEED = 12.0f;
    @Expose public float EXCAVATOR_ATTACK_DAMAGE = 7.0f;
    @Expose public int EXCAVATOR_ENERGY_PER_BLOCK = 200;

    @Expose public float ARMOR_ABSORB_PER_PIECE = 0.22f;
    @Expose public int ARMOR_ENERGY_PER_DAMAGE = 250;

    @Expose public int GEAR_TRANSFER_RATE = 100_000;

    @Expose public int WIRELESS_CHARGE_PER_ITEM = 20_000;

    /** Per-tier beacon defaults: the Spire radius runs from 32 up to 112 blocks across the tiers
     *  (Tethers get none), and capacity doubles with each tier. */
    private static Map<String, BeaconTierConfig> defaultTiers(boolean spire) {
        Map<String, BeaconTierConfig> map = new LinkedHashMap<>();
        List<String> tiers = VoidMinersRemastered.TIERS;
        int[] modifiers = {1, 1, 2, 2, 3, 3, 4, 5, 5};
        for (int i = 0; i < tiers.size(); i++) {
            // Radius is spread linearly from 32 to 112 across the tier list; with nine tiers, for
            // example, index 4 gets round(32 + 80 * 4/8) = 72.
            int radius = spire ? Math.round(32f + 80f * ((float) i / (tiers.size() - 1))) : 0;
            // The shift doubles capacity per tier: Spire index 3 gets 1,000,000 << 3 = 8,000,000,
            // and Tether index 3 gets 4,000,000.
            int capacity = (spire ? 1_000_000 : 500_000) << i;
            // Tiers past the end of the modifiers table reuse its last value, 5.
            map.put(tiers.get(i), new BeaconTierConfig(radius, capacity, modifiers[Math.min(i, modifiers.length - 1)]));
        }
        return map;
    }

    private static Map<String, Integer> defaultEffectCaps() {
        Map<String, Integer> map = new LinkedHashMap<>();
        for (NanobotEffect effect : NanobotEffect.values()) {
            map.put(effect.id, effect.defaultMaxLevel);
        }
        return map;
    }

    /** Tier config for a Spire; unknown tiers fall back to the tier-0 numbers. */
    public BeaconTierConfig spire(String tier) {
        // The fallback record is built per call and is not stored in the map.
        return SPIRE_TIERS.getOrDefault(tier, new BeaconTierConfig(32, 1_000_000, 1));
    }

    public BeaconTierConfig tether(String tier) {
        return TETHER_TIERS.getOrDefault(tier, new BeaconTierConfig(0, 1_000_000, 1));
    }

    public int effectCap(NanobotEffect effect) {
        // A negative configured cap is clamped to 0; an effect absent from the map uses its
        // built-in default.
        return Math.max(0, EFFECT_MAX_LEVEL.getOrDefault(effect.id, effect.defaultMaxLevel));
    }

    public static void load() {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .setPrettyPrinting().setLenient().create();
        Path path = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE);
        // Serialising a new instance gives the default tree, built from the field initialisers,
        // that missing keys are copied from.
        JsonObject defaults = gson.toJsonTree(new NanobotConfig()).getAsJsonObject();
        JsonObject toWrite = defaults;

        if (Files.exists(path)) {
            try {
                JsonElement loaded = gson.fromJson(Files.readString(path, StandardCharsets.UTF_8), JsonElement.class);
                // Content that is not a JSON object, or an empty file that parses to null, is
                // ignored, and the defaults are written over it.
                if (loaded != null && loaded.isJsonObject()) {
                    toWrite = loaded.getAsJsonObject();
                    // Values already in the file win and only absent keys are added, so user edits
                    // survive while new settings appear in the rewritten file.
                    mergeJsonObjects(toWrite, defaults);
                }
            } catch (IOException | JsonParseException e) {
                VoidMinersRemastered.LOGGER.error("Invalid {}: regenerating with defaults. {}",
                        CONFIG_FILE, e.getMessage());
                toWrite = defaults;
            }
        }

        try {
            INSTANCE = gson.fromJson(toWrite, NanobotConfig.class);
            if (INSTANCE == null) INSTANCE = new NanobotConfig();
        } catch (JsonParseException e) {
            VoidMinersRemastered.LOGGER.error("Could not read {}: using defaults. {}", CONFIG_FILE, e.getMessage());
            INSTANCE = new NanobotConfig();
            // Resetting toWrite makes the file written below match the defaults now in use rather
            // than the unreadable content.
            toWrite = defaults;
        }

        try {
            // The file is written on every load, including the first run; a write failure is only
            // logged and the loaded config stays in effect.
            Files.writeString(path, gson.toJson(toWrite), StandardCharsets.UTF_8);
        } catch (IOException e) {
            VoidMinersRemastered.LOGGER.error("Could not write {}", CONFIG_FILE, e);
        }
    }

    /** Copies every key of {@code source} that {@code target} lacks, recursing into nested objects. */
    private static void mergeJsonObjects(JsonObject target, JsonObject source) {
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            // Nested objects such as the tier maps merge key by key, so a tier entry lacking one
            // field gets just that field; a non-object value under the same key is replaced by an
            // empty object that is then filled from the defaults.
            if (value.isJsonObject()) {
                JsonObject nestedTarget = target.has(key) && target.get(key).isJsonObject()
                        ? target.getAsJsonObject(key) : null;
                if (nestedTarget == null) {
                    nestedTarget = new JsonObject();
                    target.add(key, nestedTarget);
                }
                mergeJsonObjects(nestedTarget, value.getAsJsonObject());
            } else if (!target.has(key)) {
                target.add(key, value);
            }
        }
    }
}
