package dalvevio.voidminersremastered.config;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dalvevio.voidminersremastered.VoidMinersRemastered;

/**
 * Solar panel stats per tier, read from {@code config/voidminers-solar.json5}: one object per tier
 * with its energy buffer and the energy it makes per tick by day.
 */
public final class SolarConfigLoader {
    public static final String CONFIG_FILE = "voidminers-solar.json5";

    private static final int[] ENERGY_STORAGE = { 100_000, 250_000, 500_000, 1_000_000, 2_500_000,
            5_000_000, 10_000_000, 25_000_000, 50_000_000 };
    private static final int[] GENERATION_PER_TICK = { 20, 40, 80, 160, 320, 640, 1280, 2560, 5120 };
    private static final SolarConfigLoader INSTANCE = new SolarConfigLoader();

    public record Config(int energyStorage, int generationPerTick) {}

    private Map<String, Config> tiers = read(new JsonObject());

    private SolarConfigLoader() {}

    public static SolarConfigLoader getInstance() {
        return INSTANCE;
    }

    /** The entry of a tier; an unknown tier gives an all-zero config, never null. */
    public Config getConfig(String tier) {
        return tiers.getOrDefault(tier, new Config(0, 0));
    }

    public void load() {
        tiers = MinerConfigLoader.loadTiers(CONFIG_FILE, SolarConfigLoader::read);
    }

    /** One entry per tier: each value present in {@code values} wins over its default. */
    private static Map<String, Config> read(JsonObject values) {
        Map<String, Config> read = new LinkedHashMap<>();
        List<String> names = VoidMinersRemastered.TIERS;
        for (int i = 0; i < names.size(); i++) {
            JsonObject tier = values.has(names.get(i)) && values.get(names.get(i)).isJsonObject()
                    ? values.getAsJsonObject(names.get(i)) : new JsonObject();
            read.put(names.get(i), new Config(
                    MinerConfigLoader.number(tier.get("energyStorage"), ENERGY_STORAGE[i]).intValue(),
                    MinerConfigLoader.number(tier.get("generationPerTick"), GENERATION_PER_TICK[i]).intValue()));
        }
        return read;
    }
}
