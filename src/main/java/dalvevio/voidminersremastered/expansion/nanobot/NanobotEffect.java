package dalvevio.voidminersremastered.expansion.nanobot;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

import org.jetbrains.annotations.Nullable;

/**
 * Every effect a Nanite Spire can project. Each maps to a vanilla {@link MobEffect}
 * applied to affected players, except the "special" effects which are not in
 * vanilla and are emulated server-side: {@link #FLIGHT} grants the ability to fly,
 * {@link #FLIGHT_SPEED} raises flying speed, and {@link #SATURATION} keeps hunger
 * topped off.
 */
public enum NanobotEffect {

    // id             english            spanish                    vanilla effect                     max  color
    SPEED           ("speed",            "Speed",              "Velocidad",              MobEffects.SPEED,              5, "#7CAFC6"),
    /**
     * Declaration order is the values() order, which fixes modifier registration order and
     * MODIFIERS iteration. The max column caps levels: 1 means on/off.
     */
    HASTE           ("haste",            "Haste",              "Prisa",                  MobEffects.HASTE,              5, "#D9C043"),
    STRENGTH        ("strength",         "Strength",           "Fuerza",                 MobEffects.STRENGTH,           5, "#FFC700"),
    RESISTANCE      ("resistance",       "Resistance",         "Resistencia",            MobEffects.RESISTANCE,         5, "#9146F0"),
    REGENERATION    ("regeneration",     "Regeneration",       "Regeneración",           MobEffects.REGENERATION,       5, "#CD5CAB"),
    JUMP_BOOST      ("jump_boost",       "Jump Boost",         "Salto",                  MobEffects.JUMP_BOOST,         4, "#FDFF84"),
    NIGHT_VISION    ("night_vision",     "Night Vision",       "Visión Nocturna",        MobEffects.NIGHT_VISION,       1, "#C2FF66"),
    WATER_BREATHING ("water_breathing",  "Water Breathing",    "Respiración Acuática",   MobEffects.WATER_BREATHING,    1, "#98DAC0"),
    FIRE_RESISTANCE ("fire_resistance",  "Fire Resistance",    "Resistencia al Fuego",   MobEffects.FIRE_RESISTANCE,    1, "#FF9900"),
    LUCK            ("luck",             "Luck",               "Suerte",                 MobEffects.LUCK,               5, "#59C106"),
    DOLPHINS_GRACE  ("dolphins_grace",   "Dolphin's Grace",    "Gracia del Delfín",      MobEffects.DOLPHINS_GRACE,     1, "#88A3BE"),
    SLOW_FALLING    ("slow_falling",     "Slow Falling",       "Caída Lenta",            MobEffects.SLOW_FALLING,       1, "#F3CFB9"),
    HEALTH_BOOST    ("health_boost",     "Health Boost",       "Vida Extra",             MobEffects.HEALTH_BOOST,       5, "#F87D23"),

    // Special — no vanilla effect; handled by NanobotEffectHandler.
    FLIGHT          ("flight",           "Flight",             "Vuelo",                  null,                          1, "#E0F7FF"),
    FLIGHT_SPEED    ("flight_speed",     "Flight Speed",       "Velocidad de Vuelo",     null,                          4, "#A0E7FF"),
    SATURATION      ("saturation",       "Saturation",         "Saturación",             null,                          1, "#F82423");

    /** Stable, registry-safe id used to build block names and feature keys. */
    public final String id;
    public final String englishName;
    public final String spanishName;
    /**
     * Null is what marks an effect as special. isSpecial() and the handler both test for it, so a
     * new emulated effect must pass null here.
     */
    @Nullable public final Holder<MobEffect> mobEffect;
    /** Baseline maximum level. */
    public final int defaultMaxLevel;
    /**
     * "#RRGGBB" text, passed to CustomColorUtil.fromHex when the modifier block is registered.
     */
    public final String color;

    NanobotEffect(String id, String englishName, String spanishName,
                  @Nullable Holder<MobEffect> mobEffect, int defaultMaxLevel, String color) {
        this.id = id;
        this.englishName = englishName;
        this.spanishName = spanishName;
        this.mobEffect = mobEffect;
        this.defaultMaxLevel = defaultMaxLevel;
        this.color = color;
    }

    /** Feature-toggle key, e.g. {@code nanobot_effect.speed}. */
    public String featureKey() {
        return "nanobot_effect." + id;
    }

    /** Registry id of this effect's modifier block, e.g. {@code nanite_speed_modifier}. */
    public String blockId() {
        return "nanite_" + id + "_modifier";
    }

    /** True when this effect is emulated rather than a vanilla {@link MobEffect}. */
    public boolean isSpecial() {
        return mobEffect == null;
    }

    @Nullable
    public static NanobotEffect byId(String raw) {
        for (NanobotEffect e : values()) {
            if (e.id.equals(raw)) return e;
        }
        return null;
    }
}
