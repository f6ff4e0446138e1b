// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.common.conditions;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * A load condition of data (recipes, ...). In JSON: an object whose "type" names the codec
 * registered in {@link NeoForgeRegistries#CONDITION_SERIALIZERS}, plus that codec's fields.
 */
public interface ICondition {
    Codec<ICondition> CODEC = Codec.STRING.xmap(Identifier::parse, Identifier::toString).dispatch("type",
            condition -> {
                Identifier id = NeoForgeRegistries.CONDITION_SERIALIZERS.getKey(condition.codec());
                if (id == null) throw new IllegalStateException("Unregistered condition codec of " + condition);
                return id;
            },
            id -> {
                MapCodec<? extends ICondition> codec = NeoForgeRegistries.CONDITION_SERIALIZERS.getValue(id);
                if (codec == null) throw new IllegalArgumentException("Unknown condition type " + id);
                return codec;
            });
    Codec<List<ICondition>> LIST_CODEC = CODEC.listOf();

    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    /** What a condition may ask of the loading context. */
    interface IContext {
        IContext EMPTY = new IContext() {};
    }
}
