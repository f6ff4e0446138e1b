package dalvevio.voidminersremastered.expansion.energy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import dalvevio.voidminersremastered.VoidMinersRemastered;

import net.neoforged.fml.loading.FMLPaths;

/**
 * The energy expansion's balance config, {@code config/voidminers-energy.json5}. Loaded once, merged
 * with the defaults for any missing key and written back.
 */
@SuppressWarnings("CanBeFinal")
public final class EnergyConfig {

    public static final String CONFIG_FILE = "voidminers-energy.json5";

    /**
     * Starts as the defaults, so get() before load() still returns usable values. load() replaces
     * this reference and does not mutate the old object.
     */
    private static EnergyConfig INSTANCE = new EnergyConfig();

    public static EnergyConfig get() { return INSTANCE; }

    // Structure

    /** A multiblock's structure is re-validated every this many ticks. */
    public int structureCheckInterval = 20;

    // Controllers (Tempest Collector)

    /** Whether a Tempest Collector also attracts natural lightning. */
    public boolean tempestAttractNaturalLightning = true;

    /** Whether the bolts a Tempest Collector captures are purely visual. */
    public boolean tempestCapturedBoltsVisualOnly = true;

    /** Per controller tier: capacity, energy per strike, strike chance per tick, capture radius, and rainfall condenser / ion siphon FE per tick. */
    public Map<String, TempestTier> tempestCollector = tiers(i -> new TempestTier(
            5_000_000L * (1L << i),
            250_000L * (1L << i),
            0.0015 + 0.0005 * i,
            48 + 8 * i,
            10L * (1L << i),
            2L * (1L << i)));

    /** Lightning mast height per controller tier; clamped to 1-200 by {@link #mastHeight}. */
    public Map<String, Integer> tempestMastHeight = tiers(i -> 8 + 2 * i);

    // Void Reservoirs (capacitors, one per controller tier)

    /** The Void Reservoir's FE buffer and I/O rate, per its {@code controller_tier}. */
    public Map<String, ReservoirTier> voidReservoir = tiers(i -> new ReservoirTier(
            50_000_000L * pow(8, i),
            10_000L * pow(4, i)));

    // Wireless charging

    /** Base wireless range in chunks. */
    public int wirelessBaseRangeChunks = 50;

    /** Whether wireless cards force-load chunks. */
    public boolean cardsChunkLoad = true;

    /** Extra chunk radius force-loaded around a card's chunk (0 = just that chunk). */
    public int cardsChunkLoadRadius = 0;

    /** Which inventory slots wireless charging covers. */
    public boolean chargeMain = true;
    public boolean chargeHotbar = true;
    public boolean chargeOffhand = true;
    public boolean chargeArmor = true;
    /** Also charge equipped Curios items. */
    public boolean chargeCurios = true;

    /**
     * Both caps are in FE per tick. The per-item cap limits each stack, and the per-player cap
     * limits the sum over all charged stacks.
     */
    public long wirelessMaxPerItemPerTick = 100_000L;
    public long wirelessMaxPerPlayerPerTick = 1_000_000L;

    /** How the wireless pass divides its per-player tick budget among eligible items. Default {@code LOWEST_PERCENT_FIRST}. */
    public String wirelessPriority = "LOWEST_PERCENT_FIRST";

    // Heat

    /** Heat gained per tick, per controller tier. */
    public Map<String, Double> heatGainPerTick = tiers(i -> i >= 8 ? 0.05 : i == 7 ? 0.035 : i == 6 ? 0.02 : i == 5 ? 0.01 : i == 4 ? 0.005 : 0.0);

    /** Per machine kind multiplier on heat gain. */
    public Map<String, Double> machineHeatMultiplier = new LinkedHashMap<>(Map.of(
            "void_miner", 1.0, "solar_panel", 0.6, "tempest_collector", 0.5));

    /** Passive cooling per tick. */
    public double passiveCoolingPerTick = 0.002;

    /** Cooling per tick while idle. */
    public double idleCoolingPerTick = 0.02;

    /** Cooling per tick for each point of cooling power. */
    public double coolingPerPowerPerTick = 0.004;

    /** Heat at or above this starts reducing machine efficiency. */
    public double penaltyStartHeat = 50.0;

    /** The output/progress fraction a fully-overheated block still runs at. */
    public double minEfficiency = 0.25;

    /** Cooling power per coolant grade. */
    public Map<String, Integer> coolingPower = new LinkedHashMap<>(Map.of(
            "hydro", 1, "frost", 3, "cryo", 6, "stasis", 12));

    /**
     * Plain long multiplication, and exp 0 gives 1. For example, tier index 2 gives a reservoir of
     * 50,000,000 × 8² = 3,200,000,000 FE and 10,000 × 4² = 160,000 FE per tick.
     */
    private static long pow(long base, int exp) { long r = 1; for (int i = 0; i < exp; i++) r *= base; return r; }

    // Nested aggregates

    public static final class TempestTier {
        public long capacity;
        public long energyPerStrike;
        public double strikeChancePerTick;
        public int captureRadius;
        public long rainfallCondenserFePerTick;
        public long ionSiphonFePerTick;

        public TempestTier(long capacity, long energyPerStrike, double strikeChancePerTick, int captureRadius, long rainfallCondenserFePerTick, long ionSiphonFePerTick) {
            this.capacity = capacity;
            this.energyPerStrike = energyPerStrike;
            this.strikeChancePerTick = strikeChancePerTick;
            this.captureRadius = captureRadius;
            this.rainfallCondenserFePerTick = rainfallCondenserFePerTick;
            this.ionSiphonFePerTick = ionSiphonFePerTick;
        }
    }

    public static final class ReservoirTier {
        public long capacity;
        public long maxTransferPerTick;

        public ReservoirTier(long capacity, long maxTransferPerTick) {
            this.capacity = capacity;
            this.maxTransferPerTick = maxTransferPerTick;
        }
    }

    // Lookups

    /** The configured mast height for a controller tier, clamped to a sane 1-200 range. */
    public int mastHeight(String tier) {
        // A tier with no entry gets 8, the same as the generated tier-0 height. Configured values
        // are clamped, so 0 becomes 1 and 500 becomes 200.
        Integer value = tempestMastHeight.get(tier);
        return value == null ? 8 : Math.max(1, Math.min(value, 200));
    }

    /** An unknown tier falls back to an all-zero tier. */
    public ReservoirTier reservoir(String tier) {
        ReservoirTier found = voidReservoir.get(tier);
        // This zero tier is a fresh object on each call and is never put into the map.
        return found != null ? found : new ReservoirTier(0, 0);
    }

    /** An unknown tier falls back to an all-zero tier. */
    public TempestTier tempest(String tier) {
        TempestTier found = tempestCollector.get(tier);
        return found != null ? found : new TempestTier(0, 0, 0, 0, 0, 0);
    }

    // Generation

    private interface TierFactory<T> { T create(int index); }

    /**
     * Keys are the TIERS names, and LinkedHashMap keeps them in TIERS order in the written file.
     * The factory gets the tier index; at index 2 a tempest tier is 20,000,000 capacity, 1,000,000
     * per strike, 0.0025 chance and radius 64.
     */
    private static <T> Map<String, T> tiers(TierFactory<T> factory) {
        Map<String, T> map = new LinkedHashMap<>();
        for (int i = 0; i < VoidMinersRemastered.TIERS.size(); i++) {
            map.put(VoidMinersRemastered.TIERS.get(i), factory.create(i));
        }
        return map;
    }

    // Load / regenerate

    public static void load() {
        // Lenient parsing lets the .json5 file contain comments and other non-strict JSON.
        Gson gson = new GsonBuilder().setPrettyPrinting().setLenient().create();
        Path path = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE);
        // Defaults come from a fresh instance, so they always follow the field initialisers and
        // the current TIERS list.
        JsonObject defaults = gson.toJsonTree(new EnergyConfig()).getAsJsonObject();

        JsonObject file = null;
        if (Files.exists(path)) {
            try {
                JsonElement element = gson.fromJson(Files.readString(path, StandardCharsets.UTF_8), JsonElement.class);
                // An empty file, or one whose top level is not an object, is treated like a
                // missing file.
                if (element != null && element.isJsonObject()) file = element.getAsJsonObject();
            } catch (IOException | JsonParseException e) {
                VoidMinersRemastered.LOGGER.error("Invalid {}: regenerating with defaults. {}", CONFIG_FILE, e.getMessage());
            }
        }
        if (file == null) file = new JsonObject();

        // Only missing keys are filled in, so values the user set survive and newly added keys
        // appear.
        merge(file, defaults);

        try {
            // A value of the wrong type, such as text where a number is expected, throws here
            // rather than during merge.
            EnergyConfig config = gson.fromJson(file, EnergyConfig.class);
            INSTANCE = config != null ? config : new EnergyConfig();
        } catch (JsonParseException e) {
            VoidMinersRemastered.LOGGER.error("Invalid values in {}: using defaults. {}", CONFIG_FILE, e.getMessage());
            INSTANCE = new EnergyConfig();
            // The file is rewritten from the defaults, so every user value in it is replaced, not
            // just the bad one.
            file = defaults;
        }

        try {
            // The file is rewritten on every load as pretty-printed JSON, so comments in it are
            // not kept.
            Files.writeString(path, gson.toJson(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            VoidMinersRemastered.LOGGER.error("Could not write {}", CONFIG_FILE, e);
        }
    }

    /** Recursively copies defaults into the file for any missing key, preserving existing values. */
    private static void merge(JsonObject target, JsonObject source) {
        // Keys present in the target but absent from the defaults are left alone. For example, an
        // extra tier name in a tier map is kept and deserialized.
        for (var entry : source.entrySet()) {
            JsonElement existing = target.get(entry.getKey());
            if (entry.getValue().isJsonObject()) {
                if (existing != null && existing.isJsonObject()) {
                    merge(existing.getAsJsonObject(), entry.getValue().getAsJsonObject());
                } else {
                    // Copied, so the merged tree shares no nodes with the defaults tree used as a
                    // fallback.
                    target.add(entry.getKey(), entry.getValue().deepCopy());
                }
            } else if (existing == null) {
                target.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
    }
}
