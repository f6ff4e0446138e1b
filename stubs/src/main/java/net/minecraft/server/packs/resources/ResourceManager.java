// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

/** The server's data: files under data/<namespace>/ of the loaded packs. */
public interface ResourceManager {
    /** Files under data/<ns>/<directory>/, keyed ns:<directory>/<rest>, filtered by id. */
    Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter);

    /** The data of the mods on the classpath. */
    static ResourceManager classpath() {
        return new ClasspathResourceManager(Thread.currentThread().getContextClassLoader());
    }
}
