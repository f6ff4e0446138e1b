package dalvevio.voidminersremastered.server.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * One entry of a miner's weighted output table. The weight is mutable so an augment can scale it
 * on a copy of the table for one cycle.
 */
public class WeightedStack {
    // JSON: {"stack": {"id": ..., "count": ...}, "weight": 1.5}
    public static final Codec<WeightedStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            ItemStack.CODEC.fieldOf("stack").forGetter(WeightedStack::stack),
            Codec.FLOAT.fieldOf("weight").forGetter(ws -> ws.weight)
    ).apply(i, WeightedStack::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, WeightedStack> STREAM_CODEC = StreamCodec.composite(
            ItemStack.STREAM_CODEC, WeightedStack::stack,
            ByteBufCodecs.FLOAT, ws -> ws.weight,
            WeightedStack::new);

    private final ItemStack stack;
    public float weight;

    public WeightedStack(ItemStack stack, float weight) {
        this.stack = stack;
        this.weight = weight;
    }

    public ItemStack stack() {
        return stack;
    }
}
