package dalvevio.voidminersremastered.expansion.energy.multiblock;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import dalvevio.voidminersremastered.expansion.energy.block.entity.EnergyMultiblockBE;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks which built structure owns each of its capability ports, so one
 * port can only back one structure at a time.
 * <p>
 * Controllers {@link #claim} their ports and {@link #release} them again;
 * a port whose recorded owner is unloaded or no longer owns it can be
 * claimed by another controller.
 */
@EventBusSubscriber(modid = "voidminersremastered")
public final class StructurePorts {

    /** level -> port -> owning controller. */
    private static final Map<ResourceKey<Level>, Map<BlockPos, BlockPos>> OWNER = new HashMap<>();
    /** Each controller's current ports, so a release clears exactly its own. */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Set<BlockPos>>> OWNED = new HashMap<>();

    /**
     * Both maps are static and keyed by dimension. Only the server side writes them, because every
     * mutator returns early on the client.
     */
    private StructurePorts() {}

    /**
     * @return the recorded controller owning {@code part} in {@code level},
     *     or {@code null} if none.
     */
    @Nullable
    public static BlockPos ownerOf(Level level, BlockPos part) {
        Map<BlockPos, BlockPos> owner = OWNER.get(level.dimension());
        return owner == null ? null : owner.get(part);
    }

    /**
     * Gives {@code parts} to {@code controller} where they are free, already
     * its own, or held by an owner that no longer owns them, and drops the
     * controller's previous ports that are not among them. Capabilities of
     * every changed port are invalidated.
     */
    public static void claim(Level level, BlockPos controller, Collection<BlockPos> parts) {
        // Client levels never record ownership.
        if (level.isClientSide()) return;

        Map<BlockPos, BlockPos> owner = OWNER.computeIfAbsent(level.dimension(), d -> new HashMap<>());
        Map<BlockPos, Set<BlockPos>> owned = OWNED.computeIfAbsent(level.dimension(), d -> new HashMap<>());

        // The position is made immutable so it stays safe as a map key and set entry.
        BlockPos id = controller.immutable();
        // A controller with no prior claim starts from an empty set.
        Set<BlockPos> previous = owned.getOrDefault(id, Set.of());

        Set<BlockPos> now = new HashSet<>();
        for (BlockPos part : parts) {
            BlockPos current = owner.get(part);
            // Free, yours, or held by an owner that no longer owns it.
            boolean free = current == null || current.equals(id) || !stillOwns(level, current, part);
            if (free) {
                now.add(part);
                // Capabilities are invalidated only when the owner actually changes, not when a
                // controller re-claims its own port.
                if (!id.equals(current)) {
                    owner.put(part, id);
                    level.invalidateCapabilities(part);
                }
            }
        }

        for (BlockPos old : previous) {
            if (!now.contains(old)) {
                // A dropped port is unmapped only if this controller still holds it, but its
                // capabilities are invalidated either way.
                if (id.equals(owner.get(old))) owner.remove(old);
                level.invalidateCapabilities(old);
            }
        }
        // A controller left with no ports has no entry at all.
        if (now.isEmpty()) owned.remove(id);
        else owned.put(id, now);
    }

    /** Returns all of {@code controller}'s ports to the unowned state. */
    public static void release(Level level, BlockPos controller) {
        if (level.isClientSide()) return;

        Map<BlockPos, Set<BlockPos>> owned = OWNED.get(level.dimension());
        Map<BlockPos, BlockPos> owner = OWNER.get(level.dimension());
        if (owned == null || owner == null) return;

        Set<BlockPos> parts = owned.remove(controller);
        if (parts == null) return;
        for (BlockPos part : parts) {
            // A port that another controller has since taken keeps its new owner.
            if (controller.equals(owner.get(part))) owner.remove(part);
            level.invalidateCapabilities(part);
        }
    }

    /** Invalidates the capabilities of all of {@code controller}'s ports. */
    public static void invalidate(Level level, BlockPos controller) {
        if (level.isClientSide()) return;

        Map<BlockPos, Set<BlockPos>> owned = OWNED.get(level.dimension());
        if (owned == null) return;
        Set<BlockPos> parts = owned.get(controller);
        if (parts == null) return;
        for (BlockPos part : parts) {
            level.invalidateCapabilities(part);
        }
    }

    // -----------------------------------------------------------------------
    // Internals
    // -----------------------------------------------------------------------

    /** Whether {@code controller} is loaded and still owns {@code part}. */
    private static boolean stillOwns(Level level, BlockPos controller, BlockPos part) {
        // Checked first so an unloaded owner counts as not owning, without looking up its block
        // entity.
        if (!level.isLoaded(controller)) return false;
        return level.getBlockEntity(controller) instanceof EnergyMultiblockBE machine && machine.ownsPort(part);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Ownership records only live while the server runs.
        OWNER.clear();
        OWNED.clear();
    }
}
