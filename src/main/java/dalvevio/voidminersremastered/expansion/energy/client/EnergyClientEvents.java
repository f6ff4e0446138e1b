/*
 * Hooks client-only registration into the mod's event bus: one handler binds the void battery menu
 * type to its screen, the other attaches the ghost-structure renderer to the tempest collector and
 * void reservoir block entity types.
 */
package dalvevio.voidminersremastered.expansion.energy.client;

import dalvevio.voidminersremastered.expansion.energy.registry.EnergyBlockEntities;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Dist.CLIENT keeps these handlers off a dedicated server, where client rendering classes are
 * absent.
 */
@EventBusSubscriber(modid = "voidminersremastered", value = Dist.CLIENT)
public final class EnergyClientEvents {

    private EnergyClientEvents() {}

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(EnergyMenus.VOID_BATTERY.get(),
                (menu, inventory, title) -> new VoidBatteryScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Both controller types share one renderer class, so the ghost preview behaves the same
        // for each.
        event.registerBlockEntityRenderer(EnergyBlockEntities.TEMPEST_COLLECTOR.get(), EnergyMultiblockBER::new);
        event.registerBlockEntityRenderer(EnergyBlockEntities.VOID_RESERVOIR.get(), EnergyMultiblockBER::new);
    }
}
