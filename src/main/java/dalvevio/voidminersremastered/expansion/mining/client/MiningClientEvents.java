/*
 * Registers, on the client side only, MinerControllerBER as the block-entity renderer for the
 * mining content's LASER_BE block entity type, during the renderer registration event.
 */
package dalvevio.voidminersremastered.expansion.mining.client;

import dalvevio.voidminersremastered.client.render.block.MinerControllerBER;
import dalvevio.voidminersremastered.expansion.mining.MiningContent;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "voidminersremastered", value = Dist.CLIENT)
public final class MiningClientEvents {
    private MiningClientEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(MiningContent.LASER_BE.get(), MinerControllerBER::new);
    }
}
