// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.core.particles;

/** Particles are inert: the types are names only. */
public class ParticleTypes {
    public static final SimpleParticleType POOF = new SimpleParticleType("poof");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
}
