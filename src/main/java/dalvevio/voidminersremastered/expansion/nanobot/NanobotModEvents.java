/*
 * Registers energy capabilities: the beacon block entity exposes its own storage on every side.
 * Each gear item gets a handler kept in the stack's energy component, with per-stack capacity.
 */
package dalvevio.voidminersremastered.expansion.nanobot;

import dalvevio.voidminersremastered.expansion.nanobot.item.NaniteGear;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.energy.ItemAccessEnergyHandler;

/** Mod-bus registrations: energy capabilities for the beacon and the gear items. */
@EventBusSubscriber(modid = "voidminersremastered")
public final class NanobotModEvents {
    private NanobotModEvents() {}

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.Energy.BLOCK,
                NanobotContent.BEACON_BE.get(),
                (be, side) -> be.getEnergyStorage());

        // The transfer rate is read from config each time a handler is created and used as both
        // the insert and the extract limit.
        event.registerItem(Capabilities.Energy.ITEM,
                (stack, access) -> new ItemAccessEnergyHandler(access,
                        NanobotContent.ENERGY.get(), NaniteGear.capacity(stack),
                        NanobotConfig.get().GEAR_TRANSFER_RATE,
                        NanobotConfig.get().GEAR_TRANSFER_RATE),
                NanobotContent.gearItems().toArray(new Item[0]));
    }
}
