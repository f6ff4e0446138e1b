package dalvevio.voidminersremastered.server.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * One weighted output of a miner: miners of {@code kind} at tier {@code minTier} or above, working
 * in {@code dimension}, may roll {@code output}. Never crafted; miners read these from the recipe
 * manager and roll them by weight.
 */
public record MinerRecipe(String kind, ResourceKey<Level> dimension, int minTier, WeightedStack output)
        implements Recipe<RecipeInput> {

    // The JSON written by MiningMinerRecipeProvider: kind, dimension, minTier, output.
    public static final MapCodec<MinerRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("kind").forGetter(MinerRecipe::kind),
            ResourceKey.codec(Registries.DIMENSION).fieldOf("dimension").forGetter(MinerRecipe::dimension),
            Codec.INT.fieldOf("minTier").forGetter(MinerRecipe::minTier),
            WeightedStack.CODEC.fieldOf("output").forGetter(MinerRecipe::output)
    ).apply(i, MinerRecipe::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, MinerRecipe> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, MinerRecipe::kind,
            ResourceKey.streamCodec(Registries.DIMENSION), MinerRecipe::dimension,
            ByteBufCodecs.VAR_INT, MinerRecipe::minTier,
            WeightedStack.STREAM_CODEC, MinerRecipe::output,
            MinerRecipe::new);

    // Registered on the mod bus by the main class.
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "voidminersremastered");
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "voidminersremastered");

    public static final DeferredHolder<RecipeType<?>, RecipeType<MinerRecipe>> TYPE = RECIPE_TYPES.register("miner",
            () -> RecipeType.simple(Identifier.fromNamespaceAndPath("voidminersremastered", "miner")));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<MinerRecipe>> SERIALIZER =
            RECIPE_SERIALIZERS.register("miner", () -> new Serializer(CODEC, STREAM_CODEC));

    private record Serializer(MapCodec<MinerRecipe> codec, StreamCodec<RegistryFriendlyByteBuf, MinerRecipe> streamCodec)
            implements RecipeSerializer<MinerRecipe> {}

    /** Whether a miner of this kind and tier may roll it, in any dimension. */
    public boolean appliesTo(String kind, int tier) {
        return this.kind.equals(kind) && tier >= minTier;
    }

    public boolean appliesTo(String kind, int tier, ResourceKey<Level> dimension) {
        return appliesTo(kind, tier) && this.dimension.equals(dimension);
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        // No crafting input ever matches: miners pick these recipes by kind, tier and dimension.
        return false;
    }

    @Override
    public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
        return output.stack().copy();
    }

    @Override
    public boolean isSpecial() {
        // Kept out of the recipe book.
        return true;
    }

    @Override
    public RecipeSerializer<MinerRecipe> getSerializer() {
        return SERIALIZER.get();
    }

    @Override
    public RecipeType<MinerRecipe> getType() {
        return TYPE.get();
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        // Special recipes have no recipe book tab.
        return null;
    }
}
