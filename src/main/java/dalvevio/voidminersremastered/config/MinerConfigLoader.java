package dalvevio.voidminersremastered.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import dalvevio.voidminersremastered.VoidMinersRemastered;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Void miner stats per tier, read from {@code config/voidminers-miners.json5}: one object per tier
 * with its energy buffer, cycle length in ticks, energy per tick, and what one modifier block of
 * each type adds.
 */
public final class MinerConfigLoader {
    public static final String CONFIG_FILE = "voidminers-miners.json5";

    private static final int[] ENERGY_STORAGE = { 1_000_000, 2_500_000, 5_000_000, 10_000_000, 25_000_000,
            50_000_000, 100_000_000, 250_000_000, 500_000_000 };
    private static final int[] DURATION = { 400, 360, 320, 280, 240, 200, 160, 120, 80 };
    private static final int[] ENERGY_PER_TICK = { 250, 400, 650, 1000, 1600, 2500, 4000, 6500, 10000 };
    private static final MinerConfigLoader INSTANCE = new MinerConfigLoader();

    /**
     * {@code modifiers} is keyed by ModifierBlock.Type id: "speed" is the share of the duration one
     * speed modifier cuts, "energy" the share of the energy per tick one energy modifier cuts, and
     * "item" the chance one item modifier adds of a second output. Empty means modifiers do nothing.
     */
    public record Config(int energyStorage, int duration, int energyPerTick, Map<String, Float> modifiers) {}

    private Map<String, Config> tiers = read(new JsonObject());

    private MinerConfigLoader() {}

    public static MinerConfigLoader getInstance() {
        return INSTANCE;
    }

    /** The entry of a tier; an unknown tier gives an all-zero config, never null. */
    public Config getConfig(String tier) {
        return tiers.getOrDefault(tier, new Config(0, 0, 0, Map.of()));
    }

    public void load() {
        tiers = loadTiers(CONFIG_FILE, MinerConfigLoader::read);
    }

    /**
     * Reads a per-tier config file, builds its entries with {@code read} and writes them back. Other
     * keys in the file are kept; each tier is written with the values in use, so missing or
     * unreadable ones show their defaults.
     */
    static <C> Map<String, C> loadTiers(String fileName, Function<JsonObject, Map<String, C>> read) {
        Gson gson = new GsonBuilder().setPrettyPrinting().setLenient().create();
        Path file = FMLPaths.CONFIGDIR.get().resolve(fileName);
        JsonObject values = new JsonObject();

        if (Files.exists(file)) {
            try {
                JsonElement parsed = gson.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonElement.class);
                if (parsed != null && parsed.isJsonObject()) {
                    values = parsed.getAsJsonObject();
                }
            } catch (IOException | RuntimeException e) {
                VoidMinersRemastered.LOGGER.error("Invalid {}, using defaults: {}", fileName, e.getMessage());
            }
        }

        Map<String, C> tiers = read.apply(values);
        for (Map.Entry<String, C> entry : tiers.entrySet()) {
            values.add(entry.getKey(), gson.toJsonTree(entry.getValue()));
        }

        try {
            Files.writeString(file, gson.toJson(values), StandardCharsets.UTF_8);
        } catch (IOException e) {
            VoidMinersRemastered.LOGGER.error("Could not write {}: {}", fileName, e.getMessage());
        }
        return tiers;
    }

    /** One entry per tier: each value present in {@code values} wins over its default. */
    private static Map<String, Config> read(JsonObject values) {
        Map<String, Config> read = new LinkedHashMap<>();
        List<String> names = VoidMinersRemastered.TIERS;
        for (int i = 0; i < names.size(); i++) {
            JsonObject tier = values.has(names.get(i)) && values.get(names.get(i)).isJsonObject()
                    ? values.getAsJsonObject(names.get(i)) : new JsonObject();
            Map<String, Float> modifiers = new LinkedHashMap<>();
            modifiers.put("energy", 0.1f);
            modifiers.put("speed", 0.1f);
            modifiers.put("item", 0.1f);
            if (tier.has("modifiers") && tier.get("modifiers").isJsonObject()) {
                for (Map.Entry<String, JsonElement> mod : tier.getAsJsonObject("modifiers").entrySet()) {
                    modifiers.put(mod.getKey(), number(mod.getValue(), modifiers.getOrDefault(mod.getKey(), 0f)).floatValue());
                }
            }
            read.put(names.get(i), new Config(
                    number(tier.get("energyStorage"), ENERGY_STORAGE[i]).intValue(),
                    number(tier.get("duration"), DURATION[i]).intValue(),
                    number(tier.get("energyPerTick"), ENERGY_PER_TICK[i]).intValue(),
                    modifiers));
        }
        return read;
    }

    /** The number held by {@code value}, or the fallback when it is missing or not a number. */
    static Number number(JsonElement value, Number fallback) {
        try {
            return value != null && value.isJsonPrimitive() ? Double.valueOf(value.getAsDouble()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
