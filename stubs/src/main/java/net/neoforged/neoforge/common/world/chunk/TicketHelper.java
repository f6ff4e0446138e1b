// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Collections;
import java.util.Map;

import net.minecraft.core.BlockPos;

/** Given to a controller's validation callback: its tickets in one level, which it may drop. */
public class TicketHelper {
    private final Map<BlockPos, TicketSet> tickets;

    TicketHelper(Map<BlockPos, TicketSet> tickets) {
        this.tickets = tickets;
    }

    public Map<BlockPos, TicketSet> getBlockTickets() { return Collections.unmodifiableMap(tickets); }

    public void removeAllTickets(BlockPos owner) { tickets.remove(owner); }
}
