package dalvevio.voidminersremastered.datagen;

import java.util.concurrent.CompletableFuture;

import dalvevio.voidminersremastered.expansion.ExpansionModules;
import dalvevio.voidminersremastered.init.CrystalSet;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.init.SolarSet;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.KeyTagProvider;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Block tags: the modifier tags the multiblocks accept, and pickaxe mining for the base blocks.
 * Each expansion module adds its own through {@code addBlockTags}.
 */
public class ModBlockTagGenerator extends KeyTagProvider<Block> {
    /** Blocks accepted in a void miner's modifier slots. */
    public static final TagKey<Block> MINER_MODIFIERS = TagKey.create(
            Registries.BLOCK, Identifier.fromNamespaceAndPath("voidminersremastered", "miner_modifiers"));
    /** Blocks accepted in a solar panel's modifier slots. */
    public static final TagKey<Block> SOLAR_MODIFIERS = TagKey.create(
            Registries.BLOCK, Identifier.fromNamespaceAndPath("voidminersremastered", "solar_modifiers"));

    public ModBlockTagGenerator(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        super(output, Registries.BLOCK, lookupProvider, "voidminersremastered");
    }

    /** The key-based appender of a tag, taking blocks directly. */
    private ElementTagAppender<Block> blocks(TagKey<Block> tag) {
        return new ElementTagAppender<>(tag(tag), Block::builtInRegistryHolder);
    }

    @Override
    protected void addTags(HolderLookup.Provider provider) {
        // The null modifier fills a slot in both structures without any effect.
        blocks(MINER_MODIFIERS).add(ModBlocks.NULL_MOD.get());
        blocks(SOLAR_MODIFIERS).add(ModBlocks.NULL_MOD.get());
        blocks(BlockTags.MINEABLE_WITH_PICKAXE).add(ModBlocks.NULL_MOD.get(), ModBlocks.GLASS_PANEL.get(),
                ModBlocks.FRAME_BASE.get(), ModBlocks.STRUCTURE_PANEL.get());
        for (CrystalSet set : CrystalSet.sets()) {
            blocks(MINER_MODIFIERS).add(set.ENERGY_MOD.get(), set.SPEED_MOD.get(), set.ITEM_MOD.get());
            blocks(BlockTags.MINEABLE_WITH_PICKAXE).add(set.CONTROLLER.get(), set.FRAME.get(), set.ENERGY_MOD.get(),
                    set.SPEED_MOD.get(), set.ITEM_MOD.get(), set.CRYSTAL_BLOCK.get());
        }
        // Solar sets share the crystal block of their tier, already tagged above.
        for (SolarSet set : SolarSet.sets()) {
            blocks(SOLAR_MODIFIERS).add(set.EFFICIENCY_MOD.get(), set.WEATHER_MOD.get());
            blocks(BlockTags.MINEABLE_WITH_PICKAXE).add(set.CONTROLLER.get(), set.FRAME.get(),
                    set.EFFICIENCY_MOD.get(), set.WEATHER_MOD.get());
        }
        // Modules run in ExpansionModules order; a block may join any tag, ours or vanilla.
        ExpansionModules.forEach(module -> module.addBlockTags((tag, block) -> blocks(tag).add(block)));
    }
}
