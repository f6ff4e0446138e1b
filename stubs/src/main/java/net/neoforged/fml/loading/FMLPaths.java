// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** The game's folders; the config folder comes from the voidminers.configDir property, else run/config. */
public enum FMLPaths {
    CONFIGDIR;

    /** The host makes the folder before any mod reads it. */
    public Path get() {
        Path dir = Path.of(System.getProperty("voidminers.configDir", "run/config")).toAbsolutePath();
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
