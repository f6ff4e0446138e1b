package dalvevio.voidminersremastered.expansion.nanobot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import dalvevio.voidminersremastered.expansion.nanobot.block.entity.NanobotBeaconBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Transient in-memory registry of published nanobot beacons, keyed by position. Entries past
 * their expiry or whose block entity was removed no longer count and are culled on lookup.
 */
public final class NanobotBeaconRegistry {
    private NanobotBeaconRegistry() {}

    /** Lifetime in ticks of a published entry. */
    public static final int EXPIRY_TICKS = 40;

    /**
     * A static, unsynchronized map, so every call must come from the same thread.
     */
    private static final Map<GlobalPos, ActiveBeacon> ACTIVE = new HashMap<>();

    /**
     * @param personal if set, only the owner is affected; otherwise every player in the same
     *                 dimension within {@code radius} of {@code center} on each axis.
     */
    public record ActiveBeacon(NanobotBeaconBE beacon, ResourceKey<Level> dimension, BlockPos pos,
            BlockPos center, boolean personal, @Nullable UUID owner,
            int radius, Map<NanobotEffect, Integer> levels, long expiresAt) {

        public boolean affects(ServerPlayer player, long now) {
            // Expiry is exclusive: an entry still counts on the tick equal to expiresAt.
            if (now > expiresAt || beacon.isRemoved()) return false;
            // A personal beacon skips the dimension and distance checks, so its owner is affected
            // anywhere. With a null owner it affects nobody.
            if (personal) {
                return owner != null && owner.equals(player.getUUID());
            }
            if (!player.level().dimension().equals(dimension)) return false;
            BlockPos p = player.blockPosition();
            // The range is a cube tested per axis, not a sphere. A radius of 32 covers a 65-block
            // cube.
            return Math.abs(p.getX() - center.getX()) <= radius
                    && Math.abs(p.getY() - center.getY()) <= radius
                    && Math.abs(p.getZ() - center.getZ()) <= radius;
        }

        @Nullable
        public UUID owner() { return owner; }
    }

    public static void publish(ActiveBeacon beacon) {
        // There is one entry per position, so republishing replaces the old entry and its expiry.
        ACTIVE.put(GlobalPos.of(beacon.dimension(), beacon.pos()), beacon);
    }

    public static void remove(ResourceKey<Level> dimension, BlockPos pos) {
        ACTIVE.remove(GlobalPos.of(dimension, pos));
    }

    public static void clear() { ACTIVE.clear(); }

    /** Live beacons that currently affect {@code player}. Culls expired entries first. */
    public static List<ActiveBeacon> affecting(ServerPlayer player, long now) {
        List<ActiveBeacon> result = new ArrayList<>();
        // Stale entries are culled with the same test affects() uses, so the map does not keep
        // dead beacons between lookups.
        ACTIVE.values().removeIf(entry -> now > entry.expiresAt() || entry.beacon().isRemoved());
        for (ActiveBeacon entry : ACTIVE.values()) {
            if (entry.affects(player, now)) result.add(entry);
        }
        return result;
    }

    /**
     * Returns a live view, not a copy. It can still hold expired entries until the next
     * affecting() call.
     */
    public static Collection<ActiveBeacon> all() { return ACTIVE.values(); }
}
