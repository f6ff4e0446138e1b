/*
 * Registers NanobotBeaconBER as the renderer for the nanobot beacon block entity type when the
 * client's renderer registration event fires; the constructor reference builds a renderer from the
 * provider context.
 */
package dalvevio.voidminersremastered.expansion.nanobot.client;

import dalvevio.voidminersremastered.expansion.nanobot.NanobotContent;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "voidminersremastered", value = Dist.CLIENT)
public final class NanobotClientEvents {
    private NanobotClientEvents() {}

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Registered on the client side only.
        event.registerBlockEntityRenderer(NanobotContent.BEACON_BE.get(), NanobotBeaconBER::new);
    }
}
