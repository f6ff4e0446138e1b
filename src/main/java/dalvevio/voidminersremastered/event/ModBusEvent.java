/*
 * Hooks this mod into two startup events. Common setup initialises the miner and solar multiblock
 * definitions. Capability registration exposes block-entity storage to other blocks and mods:
 * miner controllers provide both energy and item capabilities, and solar controllers provide
 * energy only.
 */
package dalvevio.voidminersremastered.event;

import dalvevio.voidminersremastered.init.ModBlockEntities;
import dalvevio.voidminersremastered.world.multiblock.MinerMultiblocks;
import dalvevio.voidminersremastered.world.multiblock.SolarMultiblocks;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

@EventBusSubscriber(modid = "voidminersremastered")
public class ModBusEvent {

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Miner structures are initialised before solar ones, once per common-setup event.
        MinerMultiblocks.init();
        SolarMultiblocks.init();
    }

    /**
     * Each provider ignores its direction argument, so every face of the block entity exposes the
     * same storage or handler.
     */
    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Miner Controller
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.MINER_CONTROLLER_BASE_BE.get(),
                (be, dir) -> be.getEnergyStorage()
        );
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.MINER_CONTROLLER_BASE_BE.get(),
                (be, dir) -> be.getItemHandler()
        );
        // Solar Controller
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.SOLAR_BASE_BE.get(),
                (be, dir) -> be.getEnergyStorage()
        );
    }
}
