// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.neoforged.fml.ModList;

/** "neoforge:mod_loaded": true while the mod with this id is loaded. */
public record ModLoadedCondition(String modid) implements ICondition {
    public static final MapCodec<ModLoadedCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("modid").forGetter(ModLoadedCondition::modid)
    ).apply(i, ModLoadedCondition::new));

    @Override
    public boolean test(IContext context) { return ModList.get().isLoaded(modid); }

    @Override
    public MapCodec<? extends ICondition> codec() { return CODEC; }
}
