package dalvevio.voidminersremastered.common.network.packet;

import java.util.LinkedHashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;

import dalvevio.voidminersremastered.config.FeatureConfig;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Carries the server's feature toggles, which the client reads for tooltips, the creative tab and
 * the yield oracle. The client takes them as they are; its own config file is not written.
 */
public record SyncConfigS2CPacket(Map<String, Boolean> features) implements CustomPacketPayload {
    public static final Type<SyncConfigS2CPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("voidminersremastered", "sync_config"));
    public static final StreamCodec<ByteBuf, SyncConfigS2CPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(LinkedHashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.BOOL),
            SyncConfigS2CPacket::features, SyncConfigS2CPacket::new);

    /** The server's current values. */
    public static SyncConfigS2CPacket fromServer() {
        return new SyncConfigS2CPacket(FeatureConfig.snapshot());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncConfigS2CPacket packet, IPayloadContext context) {
        // Applied on the main thread, like MiningConfigPayload, so nothing reads a half-applied map.
        context.enqueueWork(() -> FeatureConfig.applySynced(packet.features()));
    }
}
