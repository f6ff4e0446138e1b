/*
 * Holds a single tools setting, the maximum number of blocks per use, in a singleton that load
 * fills from a JSON5 file in the config directory. load parses the file leniently, falls back to
 * 2048 when the file is missing, invalid or holds a non-numeric value, and then writes the file
 * back with that key added. Any other keys in the file are kept.
 */
package dalvevio.voidminersremastered.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import dalvevio.voidminersremastered.VoidMinersRemastered;

import net.neoforged.fml.loading.FMLPaths;

public final class ToolsConfigLoader {
    public static final String CONFIG_FILE = "voidminers-tools.json5";

    private static final int DEFAULT_MAX_BLOCKS = 2048;
    private static final ToolsConfigLoader INSTANCE = new ToolsConfigLoader();

    private int maxBlocksPerUse = DEFAULT_MAX_BLOCKS;

    private ToolsConfigLoader() {}

    public static ToolsConfigLoader getInstance() {
        return INSTANCE;
    }

    public int maxBlocksPerUse() {
        // The clamp applies only on read, so a stored 0 or -5 returns 1 while the file keeps the
        // raw value.
        return Math.max(1, maxBlocksPerUse);
    }

    public void load() {
        Gson gson = new GsonBuilder().setPrettyPrinting().setLenient().create();
        Path file = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE);
        JsonObject values = new JsonObject();

        if (Files.exists(file)) {
            try {
                JsonElement parsed = gson.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonElement.class);
                if (parsed != null && parsed.isJsonObject()) {
                    values = parsed.getAsJsonObject();
                }
            } catch (IOException | RuntimeException e) {
                VoidMinersRemastered.LOGGER.error("Invalid {}, using defaults: {}",
                        CONFIG_FILE, e.getMessage());
            }
        }

        // Resetting before reading means a key removed from the file reverts to 2048 on the next
        // reload instead of keeping the old value.
        maxBlocksPerUse = DEFAULT_MAX_BLOCKS;
        if (values.has("maxBlocksPerUse") && values.get("maxBlocksPerUse").isJsonPrimitive()) {
            try {
                maxBlocksPerUse = values.get("maxBlocksPerUse").getAsInt();
            } catch (NumberFormatException ignored) {
                // A primitive such as "abc" or true fails to parse as an int and lands here.
                maxBlocksPerUse = DEFAULT_MAX_BLOCKS;
            }
        }
        // Writing the resolved value back replaces a rejected entry with 2048 and creates the key
        // on first run.
        values.addProperty("maxBlocksPerUse", maxBlocksPerUse);

        try {
            Files.writeString(file, gson.toJson(values), StandardCharsets.UTF_8);
        } catch (IOException e) {
            VoidMinersRemastered.LOGGER.error("Could not write {}: {}", CONFIG_FILE, e.getMessage());
        }
    }
}
