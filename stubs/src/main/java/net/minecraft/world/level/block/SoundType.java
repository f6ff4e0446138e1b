// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.level.block;

/** Sounds are inert here: a sound type is only a name. */
public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType METAL = new SoundType("metal");
}
