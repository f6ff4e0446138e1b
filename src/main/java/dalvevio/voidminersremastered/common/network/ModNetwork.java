/*
 * Registers this mod's single server-to-client payload, the config sync packet, and offers helpers
 * that send it to every player or to one player. register must run during the payload registration
 * event before either send helper is used, since the packet's type, codec and client handler are
 * bound there.
 */
package dalvevio.voidminersremastered.common.network;

import dalvevio.voidminersremastered.common.network.packet.SyncConfigS2CPacket;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetwork {

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar is versioned under the mod's namespace and made optional, so a peer
        // without this payload can still connect.
        final PayloadRegistrar registrar = event.registrar("voidminersremastered")
                .versioned("1.0.0")
                .optional();

        registrar.playToClient(
                SyncConfigS2CPacket.TYPE,
                SyncConfigS2CPacket.STREAM_CODEC,
                SyncConfigS2CPacket::handle
        );
    }

    public static void sendToAllPlayers(SyncConfigS2CPacket message) {
        PacketDistributor.sendToAllPlayers(message);
    }

    public static void sendToPlayer(ServerPlayer player, SyncConfigS2CPacket message) {
        PacketDistributor.sendToPlayer(player, message);
    }
}
