// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;

/** One hit, by its damage type; tags such as bypasses_invulnerability come from the type's tags. */
public record DamageSource(DamageType type) {
    public boolean is(TagKey<DamageType> tag) { return tag.contains(type); }
}
