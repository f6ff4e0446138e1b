package dalvevio.voidminersremastered.expansion.nanobot;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.nanobot.item.NaniteGear;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Merges every {@link NanobotEffect} granted by the beacons affecting a player and
 * applies it. Vanilla effects are applied with a short duration (400t for night vision,
 * 200t otherwise) so they persist while in range and expire shortly after the player
 * leaves. The special effects are emulated with abilities/food data. Potions are only
 * (re)applied when missing, weaker or about to run out, and the flight ability is only
 * flipped on change, so a player already carrying a stronger potion is never overwritten.
 */
public final class NanobotEffectHandler {

    /**
     * The vanilla default flying speed, and the value every revert restores.
     */
    private static final float DEFAULT_FLYING_SPEED = 0.05f;

    // Players this handler has granted flight to. Flight is only ever taken back from
    // players in this set, so flight that came from elsewhere is left alone.
    private static final Set<UUID> FLIGHT_GRANTED = new HashSet<>();
    // Players whose flying speed this handler changed, so only those are reverted.
    private static final Set<UUID> SPEED_CHANGED = new HashSet<>();

    private NanobotEffectHandler() {}

    public static void refresh(ServerPlayer player) {
        long now = player.level().getServer().getTickCount();
        List<NanobotBeaconRegistry.ActiveBeacon> active = NanobotBeaconRegistry.affecting(player, now);

        // Merge effects across all in-range beacons (highest level wins). Only effects whose
        // per-effect toggle is enabled participate — a disabled effect yields nothing and is stripped.
        EnumMap<NanobotEffect, Integer> wanted = new EnumMap<>(NanobotEffect.class);
        for (NanobotBeaconRegistry.ActiveBeacon beacon : active) {
            // Highest level wins and levels are not summed: Speed 3 from one beacon and Speed 5
            // from another give Speed 5.
            beacon.levels().forEach((effect, level) -> wanted.merge(effect, level, Integer::max));
        }
        // Removing disabled effects here means a disabled FLIGHT reaches updateFlight as false and
        // is revoked if this handler granted it.
        wanted.keySet().removeIf(effect -> !FeatureConfig.isEnabled(effect.featureKey()));

        NanobotConfig cfg = NanobotConfig.get();
        for (Map.Entry<NanobotEffect, Integer> entry : wanted.entrySet()) {
            NanobotEffect effect = entry.getKey();
            int level = entry.getValue();
            if (effect.mobEffect != null) {
                // Levels are 1-based and amplifiers 0-based: level 3 becomes amplifier 2 (Speed
                // III).
                applyPotion(player, effect, level - 1);
            } else if (effect == NanobotEffect.SATURATION) {
                // 20 is the vanilla maximum for both food and saturation.
                player.getFoodData().setFoodLevel(20);
                player.getFoodData().setSaturation(20.0f);
            }
            // FLIGHT and FLIGHT_SPEED are handled below, as a pair.
        }

        updateFlight(player, wanted.getOrDefault(NanobotEffect.FLIGHT, 0) > 0);
        updateFlightSpeed(player, wanted.getOrDefault(NanobotEffect.FLIGHT_SPEED, 0), cfg);

        wirelessCharge(player, active, cfg);
    }

    private static void applyPotion(ServerPlayer player, NanobotEffect effect, int amplifier) {
        // While refreshes continue, 400t keeps night vision above the last 200 ticks, where
        // vanilla makes it flicker.
        int duration = effect == NanobotEffect.NIGHT_VISION ? 400 : 200;
        MobEffectInstance current = player.getEffect(effect.mobEffect);
        if (current != null) {
            // Never downgrade or shorten a potion the player already has.
            if (current.getAmplifier() > amplifier) return;
            if (current.getAmplifier() == amplifier
                    && (current.isInfiniteDuration() || current.getDuration() > duration - 60)) return;
        }
        // Ambient, no particles, icon shown.
        player.addEffect(new MobEffectInstance(effect.mobEffect, duration, amplifier, true, false, true));
    }

    private static void updateFlight(ServerPlayer player, boolean enabled) {
        UUID id = player.getUUID();
        Abilities abilities = player.getAbilities();
        // Creative and spectator already fly natively; leave their abilities alone.
        boolean manageable = !player.isCreative() && !player.isSpectator();
        if (enabled) {
            // Recorded even for creative or spectator players, so switching to survival while in
            // range still gets flight on the next refresh. A survival player who can already fly
            // has it from elsewhere and is not recorded.
            if (!manageable || !abilities.mayfly) FLIGHT_GRANTED.add(id);
            if (manageable && !abilities.mayfly) {
                abilities.mayfly = true;
                player.onUpdateAbilities();
            }
        } else if (FLIGHT_GRANTED.remove(id)) {
            // We gave this flight and the source is gone — take it back cleanly.
            revokeFlight(player);
        }
        // If we never granted it, any flight the player has came from elsewhere — don't touch it.
    }

    // Flying speed scales with the FLIGHT_SPEED level.
    private static void updateFlightSpeed(ServerPlayer player, int level, NanobotConfig cfg) {
        UUID id = player.getUUID();
        Abilities abilities = player.getAbilities();
        if (level > 0) {
            // Example: level 2 with a bonus of 0.5 per level gives 0.05 × (1 + 1.0) = 0.1.
            float speed = DEFAULT_FLYING_SPEED * (1f + level * cfg.FLIGHT_SPEED_BONUS_PER_LEVEL);
            SPEED_CHANGED.add(id);
            // The tolerance avoids resyncing abilities every refresh over float rounding.
            // onUpdateAbilities sends the change to the client.
            if (Math.abs(abilities.getFlyingSpeed() - speed) > 1.0e-4f) {
                abilities.setFlyingSpeed(speed);
                player.onUpdateAbilities();
            }
        } else if (SPEED_CHANGED.remove(id)) {
            abilities.setFlyingSpeed(DEFAULT_FLYING_SPEED);
            player.onUpdateAbilities();
        }
    }

    private static void revokeFlight(ServerPlayer player) {
        // The caller has already dropped the player from FLIGHT_GRANTED, so a creative or
        // spectator player is not retried later.
        if (player.isCreative() || player.isSpectator()) return;
        Abilities abilities = player.getAbilities();
        boolean wasFlying = abilities.flying;
        abilities.mayfly = false;
        abilities.flying = false;
        player.onUpdateAbilities();
        // Catch the player gently so losing flight mid-air isn't a fall to the death.
        if (wasFlying) {
            // 200 ticks is 10 seconds of slow falling.
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 200, 0, true, false, true));
        }
    }

    /** Returns a player's granted flight and flying speed to their defaults. */
    public static void cleanup(ServerPlayer player) {
        UUID id = player.getUUID();
        if (FLIGHT_GRANTED.remove(id)) {
            revokeFlight(player);
        }
        if (SPEED_CHANGED.remove(id)) {
            player.getAbilities().setFlyingSpeed(DEFAULT_FLYING_SPEED);
            player.onUpdateAbilities();
        }
    }

    /** Forgets every tracked player. */
    public static void clearAll() {
        FLIGHT_GRANTED.clear();
        SPEED_CHANGED.clear();
    }

    // Recharges every nanite-gear item in the player's inventory from personal Tethers in range.
    // Area spires never charge gear, and nothing charges unless the wireless-charging toggle is on.
    private static void wirelessCharge(ServerPlayer player, List<NanobotBeaconRegistry.ActiveBeacon> active,
                                       NanobotConfig cfg) {
        if (!FeatureConfig.isEnabled("nanobot_gear.wireless_charging") || cfg.WIRELESS_CHARGE_PER_ITEM <= 0) {
            return;
        }
        for (NanobotBeaconRegistry.ActiveBeacon beacon : active) {
            // Area spires are skipped even though they are also in the active list.
            if (!beacon.personal()) continue; // charging is a Tether-only ability
            Inventory inv = player.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack stack = inv.getItem(i);
                if (!(stack.getItem() instanceof NaniteGear gear)) continue;
                if (!FeatureConfig.isEnabled(gear.featureKey())) continue;
                int deficit = NaniteGear.capacity(stack) - NaniteGear.energy(stack);
                if (deficit <= 0) continue;
                // Capped per item per tether: capacity 10000, energy 9500 and 1000 per item
                // requests 500.
                int requested = Math.min(deficit, cfg.WIRELESS_CHARGE_PER_ITEM);
                int actual = beacon.beacon().drainForCharging(requested);
                // Ends charging for this whole refresh, including any other tethers in range.
                if (actual <= 0) return; // source dry this tick
                NaniteGear.charge(stack, actual);
            }
        }
    }
}
