package dalvevio.voidminersremastered.common.condition;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import dalvevio.voidminersremastered.config.FeatureConfig;

import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Recipe condition that holds while a feature of {@link FeatureConfig} is enabled. Written by the
 * recipe providers as {@code {"type": "voidminersremastered:feature_enabled", "feature": "<key>"}}.
 */
public record FeatureEnabledCondition(String feature) implements ICondition {
    public static final MapCodec<FeatureEnabledCondition> CODEC =
            Codec.STRING.fieldOf("feature").xmap(FeatureEnabledCondition::new, FeatureEnabledCondition::feature);

    /** Registered on the mod bus by the main class. */
    public static final DeferredRegister<MapCodec<? extends ICondition>> CONDITION_CODECS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "voidminersremastered");

    public static final DeferredHolder<MapCodec<? extends ICondition>, MapCodec<FeatureEnabledCondition>> FEATURE_ENABLED =
            CONDITION_CODECS.register("feature_enabled", () -> CODEC);

    @Override
    public boolean test(IContext context) {
        // Recipes are tested when they load. The host reads recipes before the reload listeners
        // re-read the config, so an edit to the features file reaches recipes from the next reload
        // on. Ancestor keys count too, as in isEnabled.
        return FeatureConfig.isEnabled(feature);
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
