// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.DamageTypeTags;

/** The damage types a hit can have (their tags are data: data/minecraft/tags/damage_type). */
public final class DamageTypes {
    private DamageTypes() {}

    public static final Registry<DamageType> REGISTRY = BuiltInRegistries.create(DamageTypeTags.DAMAGE_TYPE);
    public static final DamageType GENERIC = Registry.register(REGISTRY, "generic", new DamageType("generic"));
    public static final DamageType FELL_OUT_OF_WORLD = Registry.register(REGISTRY, "out_of_world", new DamageType("outOfWorld"));
}
