// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Where providers put their files. */
public interface CachedOutput {
    /** Writes every file straight to disk. */
    CachedOutput NO_CACHE = (path, data) -> {
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    };

    void writeIfNeeded(Path path, byte[] data) throws IOException;
}
