package dalvevio.voidminersremastered.expansion.nanobot.client;

import dalvevio.voidminersremastered.expansion.nanobot.NanobotContent;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "voidminersremastered", value = Dist.CLIENT)
public final class NanobotClientEvents {
    private NanobotClientEvents() {}

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The raw cast drops the holder's generic type so it type-checks against the
        // NanobotBeaconBER factory. Registered on the client side only.
        event.registerBlockEntityRenderer((BlockEntityType) NanobotContent.BEACON_BE.get(), NanobotBeaconBER::new);
    }
}
