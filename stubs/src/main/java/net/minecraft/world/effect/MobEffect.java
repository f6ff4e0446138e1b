// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.effect;

/** A status effect kind; what it does to a player is not simulated beyond being present. */
public class MobEffect {
    private final int color;

    public MobEffect(int color) { this.color = color; }

}
