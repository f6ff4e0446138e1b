/*
 * Hooks the mining expansion into game events. Registers energy and item capabilities on the laser
 * block entity and registers the config payload as a server-to-client message. On each datapack
 * sync, it sends MiningConfig's JSON to the affected players. Capability registration calls
 * LASER_BE.get(), so MiningContent.register must already have run.
 */
package dalvevio.voidminersremastered.expansion.mining;

import dalvevio.voidminersremastered.expansion.mining.network.MiningConfigPayload;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "voidminersremastered")
public final class MiningEvents {
    private MiningEvents() {}

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Both providers are registered only for LASER_BE. The side is ignored, so every face
        // exposes the same storage and handler.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, MiningContent.LASER_BE.get(),
                (be, side) -> be.getEnergyStorage());
        event.registerBlockEntity(Capabilities.Item.BLOCK, MiningContent.LASER_BE.get(),
                (be, side) -> be.getItemHandler());
    }

    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Protocol version "1"; optional() lets a connection go ahead even when the other side
        // lacks this payload.
        PayloadRegistrar registrar = event.registrar("1").optional();
        registrar.playToClient(MiningConfigPayload.TYPE, MiningConfigPayload.STREAM_CODEC,
                MiningConfigPayload::handle);
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // The config is serialized once, and the same payload object is sent to each relevant
        // player.
        MiningConfigPayload payload = new MiningConfigPayload(MiningConfig.toJson());
        event.getRelevantPlayers().forEach(p -> PacketDistributor.sendToPlayer(p, payload));
    }
}
