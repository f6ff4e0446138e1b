// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.network.codec;

import java.util.Map;
import java.util.function.IntFunction;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.RegistryFriendlyByteBuf;

/** Stream codecs for plain values. */
public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<ByteBuf, Integer> VAR_INT =
            StreamCodec.of(RegistryFriendlyByteBuf::writeVarInt, RegistryFriendlyByteBuf::readVarInt);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, value) -> RegistryFriendlyByteBuf.writeUtf(buf, value, maxLength),
                buf -> RegistryFriendlyByteBuf.readUtf(buf, maxLength));
    }

    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> factory,
            StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return StreamCodec.of((buf, map) -> {
            RegistryFriendlyByteBuf.writeVarInt(buf, map.size());
            map.forEach((key, value) -> {
                keyCodec.encode(buf, key);
                valueCodec.encode(buf, value);
            });
        }, buf -> {
            int size = RegistryFriendlyByteBuf.readVarInt(buf);
            // This stub hands the size read from the buffer straight to the factory, unlike
            // Minecraft, which caps that initial size at 65536.
            M map = factory.apply(size);
            for (int i = 0; i < size; i++) map.put(keyCodec.decode(buf), valueCodec.decode(buf));
            return map;
        });
    }
}
