/*
 * Generates the block-state, block model and item model definitions for the mining expansion
 * during data generation. getKnownBlocks and getKnownItems narrow the registries to entries in the
 * mod's namespace that MiningContent claims. registerModels then emits a miner model for each
 * crystal set from a shared parent, a four-layer model for each miner-kind modifier, and flat item
 * models for the shard, the oracle and the resonators. Block models pass through
 * simpleBlockWithItem, so each of those blocks also gets an item model that points at the same
 * model file.
 */
package dalvevio.voidminersremastered.expansion.mining.datagen;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import dalvevio.voidminersremastered.expansion.mining.MinerKind;
import dalvevio.voidminersremastered.expansion.mining.MiningContent;
import dalvevio.voidminersremastered.init.CrystalSet;

import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.model.ItemModelUtils;
import net.minecraft.client.data.models.model.ModelLocationUtils;
import net.minecraft.client.data.models.model.ModelTemplate;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.client.data.models.model.TextureMapping;
import net.minecraft.client.data.models.model.TextureSlot;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredItem;

public class MiningModelProvider extends ModelProvider {
    /**
     * Custom texture variable keyed "1"; MINER_BASE needs only this slot, so each tier's miner
     * model is the shared parent with just this texture swapped.
     */
    private static final TextureSlot MINER_SLOT = TextureSlot.create("1");
    private static final TextureSlot LAYER3 = TextureSlot.create("layer3");

    /**
     * Parent is block/miner_base and there is no suffix, so create writes the child at the block's
     * default model location.
     */
    private static final ModelTemplate MINER_BASE = new ModelTemplate(Optional.of(modLoc("block/miner_base")),
            Optional.empty(), MINER_SLOT);

    /**
     * Needs all four layers filled; layer0 to layer2 reuse vanilla slots, while layer3 is the
     * custom LAYER3 slot declared above.
     */
    private static final ModelTemplate QUAD_LAYER = new ModelTemplate(Optional.of(modLoc("block/_template/quad_layer")),
            Optional.empty(), TextureSlot.LAYER0, TextureSlot.LAYER1, TextureSlot.LAYER2, LAYER3);

    /**
     * Maps a resonator's registry path to the folder under item/ that holds its texture;
     * registerModels gives any path missing here the amethystine texture.
     */
    private static final Map<String, String> RESONATOR_TEXTURES = Map.of(
            "diamond_resonator", "azurine",
            "emerald_resonator", "verdium",
            "debris_resonator", "aurantium",
            "umbraline_resonator", "amethystine",
            "star_resonator", "ultimate_stellar_core");

    public MiningModelProvider(PackOutput output) {
        super(output, "voidminersremastered");
    }

    @Override
    public String getName() {
        return "Void Miners mining expansion model definitions";
    }

    @Override
    protected Stream<? extends Holder<Block>> getKnownBlocks() {
        // The namespace check alone would also match blocks of the main mod, so
        // MiningContent::ownsBlock further limits the stream to this expansion's blocks.
        return BuiltInRegistries.BLOCK.listElements()
                .filter(holder -> holder.getKey().identifier().getNamespace().equals(modId))
                .filter(MiningContent::ownsBlock);
    }

    /**
     * Applies the same two filters to items, using MiningContent::ownsItem.
     */
    protected Stream<? extends Holder<Item>> getKnownItems() {
        return BuiltInRegistries.ITEM.listElements()
                .filter(holder -> holder.getKey().identifier().getNamespace().equals(modId))
                .filter(MiningContent::ownsItem);
    }

    @Override
    protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
        List<CrystalSet> sets = CrystalSet.sets();
        // The tier index reads both the crystal sets and LASERS, so LASERS must hold at least as
        // many entries as there are sets. For example, tier 0 textures its miner with block/<first
        // set name>/miner.
        for (int tier = 0; tier < sets.size(); tier++) {
            String folder = sets.get(tier).name;
            Block miner = MiningContent.LASERS.get(tier).get();
            TextureMapping mapping = new TextureMapping();
            mapping.put(MINER_SLOT, texture("block/" + folder + "/miner"));
            // The returned model id is used for both the blockstate variant and the block item.
            Identifier model = MINER_BASE.create(miner, mapping, blocks.modelOutput);
            simpleBlockWithItem(blocks, miner, model);
        }
        // RESOURCE, for example, layers block/_core/item, then the shared modifier and cover
        // textures, then block/aurantium/core on top.
        modifier(blocks, MinerKind.RESOURCE, "item", "aurantium");
        modifier(blocks, MinerKind.BOTANIC, "energy", "verdium");
        modifier(blocks, MinerKind.MOB, "speed", "rubetine");
        item(items, MiningContent.UMBRALINE_SHARD, "amethystine");
        item(items, MiningContent.YIELD_ORACLE, "yield_oracle");
        MiningContent.RESONATORS.forEach((path, resonator) -> item(items, resonator,
                RESONATOR_TEXTURES.getOrDefault(path, "amethystine")));
    }

    private static Identifier modLoc(String path) {
        return Identifier.fromNamespaceAndPath("voidminersremastered", path);
    }

    private static Material texture(String path) {
        return new Material(modLoc(path));
    }

    private static void simpleBlockWithItem(BlockModelGenerators blocks, Block block, Identifier model) {
        // A single-variant blockstate points every state of the block at the one model, and the
        // item reuses that same model.
        blocks.blockStateOutput.accept(BlockModelGenerators.createSimpleBlock(block, BlockModelGenerators.plainVariant(model)));
        blocks.registerSimpleItemModel(block, model);
    }

    private static void modifier(BlockModelGenerators blocks, MinerKind kind, String layer0, String orbTexture) {
        // Expects KIND_MODIFIERS to hold an entry for each kind passed in; RESOURCE, BOTANIC and
        // MOB are the ones used here.
        Block modifier = MiningContent.KIND_MODIFIERS.get(kind).get();
        TextureMapping mapping = new TextureMapping();
        mapping.put(TextureSlot.LAYER0, texture("block/_core/" + layer0));
        mapping.put(TextureSlot.LAYER1, texture("block/_core/modifier"));
        mapping.put(TextureSlot.LAYER2, texture("block/_core/cover"));
        mapping.put(LAYER3, texture("block/" + orbTexture + "/core"));
        Identifier model = QUAD_LAYER.create(modifier, mapping, blocks.modelOutput);
        simpleBlockWithItem(blocks, modifier, model);
    }

    private static void item(ItemModelGenerators items, DeferredItem<? extends Item> holder, String texture) {
        Item item = holder.get();
        // Writes a one-layer flat item model at the item's default model location, taking its
        // texture from item/<texture>, and then points the item's client definition at it.
        Identifier model = ModelTemplates.FLAT_ITEM.create(ModelLocationUtils.getModelLocation(item),
                TextureMapping.layer0(texture("item/" + texture)), items.modelOutput);
        items.itemModelOutput.accept(item, ItemModelUtils.plainModel(model));
    }
}
