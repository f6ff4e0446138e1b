/*
 * Network packet that carries the whole mining config as one JSON string. The codec writes and
 * reads only that string, and the handler passes the text to MiningConfig.applyJson on the
 * receiving side's main thread.
 */
package dalvevio.voidminersremastered.expansion.mining.network;

import io.netty.buffer.ByteBuf;

import dalvevio.voidminersremastered.expansion.mining.MiningConfig;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Carries the mining config as JSON; the receiver applies it on its main thread. */
public record MiningConfigPayload(String json) implements CustomPacketPayload {
    public static final Type<MiningConfigPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("voidminersremastered", "mining_config_sync"));
    public static final StreamCodec<ByteBuf, MiningConfigPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.stringUtf8(1048576), MiningConfigPayload::json, MiningConfigPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(MiningConfigPayload payload, IPayloadContext context) {
        // enqueueWork moves applyJson off the network thread, so config state is replaced on the
        // main thread.
        context.enqueueWork(() -> MiningConfig.applyJson(payload.json()));
    }
}
