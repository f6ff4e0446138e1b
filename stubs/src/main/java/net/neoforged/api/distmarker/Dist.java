// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

}
