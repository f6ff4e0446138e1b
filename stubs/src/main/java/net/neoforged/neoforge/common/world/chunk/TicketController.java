// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.common.world.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** Forces chunks to stay loaded, keeping the forced chunks of each owner position per level. */
public class TicketController {
    static final List<TicketController> REGISTERED = new ArrayList<>();

    private final Identifier id;
    private final LoadingValidationCallback callback;
    private final Map<ResourceKey<Level>, Map<BlockPos, TicketSet>> tickets = new HashMap<>();

    @FunctionalInterface
    public interface LoadingValidationCallback {
        void validateTickets(ServerLevel level, TicketHelper helper);
    }

    public TicketController(Identifier id, LoadingValidationCallback callback) {
        this.id = id;
        this.callback = callback;
    }

    @Override
    public String toString() { return "TicketController[" + id + "]"; }

    /** Adds or removes the owner's ticket for a chunk; true if that changed anything. */
    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        Map<BlockPos, TicketSet> byOwner = tickets.computeIfAbsent(level.dimension(), k -> new LinkedHashMap<>());
        long chunk = ChunkPos.pack(chunkX, chunkZ);
        if (add) {
            TicketSet set = byOwner.computeIfAbsent(owner.immutable(),
                    k -> new TicketSet(new LongOpenHashSet(), new LongOpenHashSet()));
            return (ticking ? set.ticking() : set.nonTicking()).add(chunk);
        }
        TicketSet set = byOwner.get(owner);
        if (set == null || !(ticking ? set.ticking() : set.nonTicking()).remove(chunk)) return false;
        if (set.isEmpty()) byOwner.remove(owner);
        return true;
    }

    /** The owners with tickets in this level and their forced chunks. */
    public Map<BlockPos, TicketSet> getForcedChunks(ServerLevel level) {
        return Map.copyOf(tickets.getOrDefault(level.dimension(), Map.of()));
    }

    /** Run by the host when a level loads: each registered controller checks the tickets it kept. */
    public static void validateAll(ServerLevel level) {
        for (TicketController controller : REGISTERED) {
            Map<BlockPos, TicketSet> byOwner = controller.tickets.get(level.dimension());
            if (byOwner != null) controller.callback.validateTickets(level, new TicketHelper(byOwner));
        }
    }
}
