// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {}

    /** One client in the same process, as in single player. */
    public static Dist dist = Dist.CLIENT;
}
