package dalvevio.voidminersremastered.expansion.energy.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.energy.block.entity.VoidReservoirBE;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.common.world.chunk.TicketHelper;
import net.neoforged.neoforge.common.world.chunk.TicketSet;

/**
 * Keeps the chunks of void batteries force-loaded via NeoForge tickets.
 *
 * <p>Tickets are revalidated against the live block entities; tickets whose battery
 * is gone or no longer wants chunk loading are dropped.</p>
 */
@EventBusSubscriber(modid = "voidminersremastered")
public final class BatteryChunkLoader {

    /** Ticket controller for battery force-loading; stale tickets are dropped on validation. */
    public static final TicketController CONTROLLER = new TicketController(
            Identifier.fromNamespaceAndPath("voidminersremastered", "void_battery"),
            BatteryChunkLoader::validate);

    private BatteryChunkLoader() {
    }

    @SubscribeEvent
    public static void registerControllers(RegisterTicketControllersEvent event) {
        // Registering the controller here routes saved battery tickets through validate when they
        // are restored.
        event.register(CONTROLLER);
    }

    /**
     * A ticket survives only while the battery still exists, still wants chunk loading
     * and the wireless feature is enabled.
     */
    private static void validate(ServerLevel level, TicketHelper helper) {
        // Invalid positions are collected first and removed afterwards, because removing tickets
        // while iterating the ticket map could throw ConcurrentModificationException.
        List<BlockPos> invalid = new ArrayList<>();
        for (Map.Entry<BlockPos, TicketSet> entry : helper.getBlockTickets().entrySet()) {
            BlockPos pos = entry.getKey();
            // A missing or foreign block entity fails the instanceof check, and turning off the
            // wireless feature drops every battery ticket at once.
            boolean valid = level.getBlockEntity(pos) instanceof VoidReservoirBE battery
                    && battery.wantsChunkLoading()
                    && FeatureConfig.isEnabled("wireless");
            if (!valid) {
                invalid.add(pos);
            }
        }
        // This removes every ticket held at the position, both ticking and non-ticking.
        invalid.forEach(helper::removeAllTickets);
    }
}
