// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.common.world.chunk;

import it.unimi.dsi.fastutil.longs.LongSet;

/** The chunks (packed ChunkPos) one owner forces, non-ticking and ticking. */
public record TicketSet(LongSet nonTicking, LongSet ticking) {
    public boolean isEmpty() { return nonTicking.isEmpty() && ticking.isEmpty(); }
}
