// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class MobEffects {
    private MobEffects() {}

    public static final Holder<MobEffect> SPEED = register("speed", 0x33EBFF);
    public static final Holder<MobEffect> HASTE = register("haste", 0xD9C043);
    public static final Holder<MobEffect> STRENGTH = register("strength", 0xFFC700);
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost", 0xFDFF84);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", 0xCD5CAB);
    public static final Holder<MobEffect> RESISTANCE = register("resistance", 0x9146F0);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", 0xFF9900);
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", 0x98DAC0);
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", 0xC2FF66);
    public static final Holder<MobEffect> HEALTH_BOOST = register("health_boost", 0xF87D23);
    public static final Holder<MobEffect> LUCK = register("luck", 0x59C106);
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", 0xF3CFB9);
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace", 0x88A3BE);

    /**
     * Each effect is only a colour here; the real ones also carry a category, and some carry
     * attribute modifiers and behaviour.
     */
    private static Holder<MobEffect> register(String path, int color) {
        return BuiltInRegistries.MOB_EFFECT.register(Identifier.withDefaultNamespace(path), new MobEffect(color));
    }
}
