package dalvevio.voidminersremastered.expansion.energy.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dalvevio.voidminersremastered.expansion.energy.EnergyConfig;
import dalvevio.voidminersremastered.expansion.energy.block.entity.TempestCollectorBE;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Redirects natural lightning bolts onto tempest collectors.
 *
 * <p>Collectors register into a per-level set; a natural bolt joining the level is
 * relocated onto the tip of the nearest loaded, eligible collector within its capture
 * radius.</p>
 */
@EventBusSubscriber(modid = "voidminersremastered")
public final class TempestStrikes {

    /** Marks a bolt that has already been captured by a collector (guards loops). */
    public static final String CAPTURED_TAG = "voidminers_tempest_captured";

    /**
     * Only positions are stored, keyed by dimension; an entry leaves when it is unregistered or is
     * found stale during a strike.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> COLLECTORS = new HashMap<>();

    private TempestStrikes() {
    }

    public static void register(Level level, BlockPos pos) {
        // An immutable copy is stored, because a mutable position changed after insertion would
        // break its lookup in the hash set.
        COLLECTORS.computeIfAbsent(level.dimension(), key -> new HashSet<>()).add(pos.immutable());
    }

    public static void unregister(Level level, BlockPos pos) {
        Set<BlockPos> set = COLLECTORS.get(level.dimension());
        if (set != null) {
            set.remove(pos);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof LightningBolt bolt)) {
            return;
        }
        Level level = event.getLevel();
        // Bolts restored from a save are ignored, so a bolt can only be captured when it first
        // spawns.
        if (level.isClientSide() || event.loadedFromDisk()) {
            return;
        }
        // Our own captured bolts must not be re-captured (loop guard).
        if (bolt.entityTags().contains(CAPTURED_TAG)) {
            return;
        }
        if (!EnergyConfig.get().tempestAttractNaturalLightning) {
            return;
        }
        Set<BlockPos> positions = COLLECTORS.get(level.dimension());
        if (positions == null || positions.isEmpty()) {
            return;
        }

        // The nearest eligible collector wins a bolt.
        TempestCollectorBE nearest = null;
        // The distance is squared and horizontal only, with height ignored. For a tip at x=10,
        // z=10 and a bolt at x=13.5, z=14.5, dx=-3 and dz=-4, so the distance is 25, which is
        // inside any capture radius of 5 or more.
        double nearestDistance = Double.MAX_VALUE;
        List<BlockPos> stale = new ArrayList<>();
        for (BlockPos pos : positions) {
            // Positions in unloaded chunks are kept rather than treated as stale.
            if (!level.isLoaded(pos)) {
                continue; // collectors in unloaded chunks are skipped
            }
            if (!(level.getBlockEntity(pos) instanceof TempestCollectorBE collector)) {
                // A position without a collector is removed only after the loop, so the set is not
                // changed while it is being iterated.
                stale.add(pos);
                continue;
            }
            // A collector that cannot capture or has a full buffer leaves the bolt to the next
            // nearest collector.
            if (!collector.canCapture() || collector.getBuffer().isFull()) {
                continue;
            }
            BlockPos tip = collector.tipPos();
            double distance = (tip.getX() + 0.5 - bolt.getX()) * (tip.getX() + 0.5 - bolt.getX())
                    + (tip.getZ() + 0.5 - bolt.getZ()) * (tip.getZ() + 0.5 - bolt.getZ());
            int radius = collector.config().captureRadius;
            // The strict less-than keeps the first collector found on a tie, and HashSet iteration
            // order is not specified.
            if (distance <= (double) radius * radius && distance < nearestDistance) {
                nearest = collector;
                nearestDistance = distance;
            }
        }
        stale.forEach(positions::remove);
        if (nearest == null) {
            return;
        }

        // Capture: relocate the bolt onto the tip before it joins the world.
        bolt.snapTo(Vec3.atBottomCenterOf(nearest.tipPos().above()));
        if (EnergyConfig.get().tempestCapturedBoltsVisualOnly) {
            bolt.setVisualOnly(true);
        }
        // The tag is added before onStrike so that the bolt is never captured twice.
        bolt.addTag(CAPTURED_TAG);
        nearest.onStrike();
    }
}
