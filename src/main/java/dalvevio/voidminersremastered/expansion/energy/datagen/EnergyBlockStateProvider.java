/*
 * Generates the blockstate, block model and item model definitions for the energy module's blocks,
 * plus flat item models for two wireless cards. getKnownBlocks and getKnownItems limit the
 * provider to the blocks in EnergyBlocks.all() and the block items registered under the same ids.
 * registerModels walks the registry maps and sends each holder through machine, triple or quad.
 * Each of those fills a TextureMapping for one of three parent templates and writes a blockstate
 * and an item model that both point at the same generated model.
 */
package dalvevio.voidminersremastered.expansion.energy.datagen;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalvevio.voidminersremastered.expansion.energy.heat.CoolingBlock;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyBlocks;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyItems;

import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.blockstates.MultiVariantGenerator;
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
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Blockstates + models for every energy block: machines get the miner base model rotated
 * to their horizontal facing, the other blocks get explicit layer models.
 */
public class EnergyBlockStateProvider extends ModelProvider {

    /**
     * Prefix for texture paths under the mod's block folder: NS + "caerium/core" gives
     * "block/caerium/core", which texture() turns into voidminersremastered:block/caerium/core.
     */
    private static final String NS = "block/";

    /** Fourth layer slot, used by the quad-layer template. */
    private static final TextureSlot LAYER3 = TextureSlot.create("layer3");
    /** Texture slot "1" of the miner_base_full template. */
    private static final TextureSlot SLOT_1 = TextureSlot.create("1");

    /**
     * Optional.empty() as the suffix means each child model is written at the block's own model
     * location, e.g. voidminersremastered:block/<block path>.
     */
    private static final ModelTemplate TRIPLE_LAYER = new ModelTemplate(
            Optional.of(modLoc("block/_template/triple_layer")), Optional.empty(),
            TextureSlot.LAYER0, TextureSlot.LAYER1, TextureSlot.LAYER2);
    private static final ModelTemplate QUAD_LAYER = new ModelTemplate(
            Optional.of(modLoc("block/_template/quad_layer")), Optional.empty(),
            TextureSlot.LAYER0, TextureSlot.LAYER1, TextureSlot.LAYER2, LAYER3);
    /**
     * Only slot "1" is filled, with the tier's miner texture.
     */
    private static final ModelTemplate MACHINE = new ModelTemplate(
            Optional.of(modLoc("block/miner_base_full")), Optional.empty(), SLOT_1);

    public EnergyBlockStateProvider(PackOutput output) {
        // The mod id passed here becomes modId, which getName reports and which is the namespace
        // of the generated files.
        super(output, "voidminersremastered");
    }

    @Override
    public String getName() {
        return "Energy Block Model Definitions - " + modId;
    }

    /**
     * The base provider matches the blockstates it receives against this set, so every block in
     * EnergyBlocks.all() needs a path in registerModels.
     */
    @Override
    protected Stream<? extends Holder<Block>> getKnownBlocks() {
        return EnergyBlocks.all().stream();
    }

    @Override
    protected Stream<? extends Holder<Item>> getKnownItems() {
        // Keeps registry items that are BlockItems whose key equals an energy block id, so a block
        // item registered under a different name than its block is left out. The two card items
        // are not BlockItems, so they are not in this set, although registerModels writes models
        // for them.
        Set<Identifier> ids = EnergyBlocks.all().stream()
                .map(DeferredHolder::getId)
                .collect(Collectors.toSet());
        return BuiltInRegistries.ITEM.listElements()
                .filter(holder -> holder.value() instanceof BlockItem)
                .filter(holder -> ids.contains(holder.getKey().identifier()));
    }

    @Override
    protected void registerModels(BlockModelGenerators blockModels, ItemModelGenerators itemModels) {
        // Machines: miner base model with the tier's miner texture.
        EnergyBlocks.CONTROLLERS.forEach((kind, byTier) ->
                byTier.forEach((tier, holder) -> machine(blockModels, holder, tier)));

        // Condensers/siphons: four-layer stack with the tier's core texture on top.
        EnergyBlocks.RAINFALL_CONDENSERS.forEach((tier, holder) ->
                quad(blockModels, holder, NS + "_core/speed", NS + "_core/modifier", NS + "_core/cover",
                        NS + tier + "/core"));
        // Same stack as the condensers except that layer0 is the energy texture instead of speed.
        EnergyBlocks.ION_SIPHONS.forEach((tier, holder) ->
                quad(blockModels, holder, NS + "_core/energy", NS + "_core/modifier", NS + "_core/cover",
                        NS + tier + "/core"));
        // Vents are keyed by cooling grade rather than tier, so coolantCore maps each grade to the
        // tier folder whose core texture sits on top.
        EnergyBlocks.COOLANT_VENTS.forEach((grade, holder) ->
                quad(blockModels, holder, NS + "null/modifier", NS + "_core/modifier", NS + "_core/cover",
                        NS + coolantCore(grade) + "/core"));

        // The only block that uses three layers, so it gets no core texture.
        triple(blockModels, EnergyBlocks.STORM_CONDUIT, NS + "null/frame", NS + "_core/frame", NS + "_core/cover");
        quad(blockModels, EnergyBlocks.STORM_SPIRE, NS + "null/modifier", NS + "_core/energy", NS + "_core/cover",
                NS + "citrinetine/core");
        quad(blockModels, EnergyBlocks.VOID_CELL, NS + "null/frame", NS + "_core/modifier", NS + "_core/cover",
                NS + "caerium/core");

        // The wireless cards are this module's models too (EnergyModule.ownsModels): flat items.
        for (DeferredItem<Item> card : List.of(EnergyItems.INFINITE_RANGE_CARD, EnergyItems.DIMENSIONAL_CARD)) {
            // Writes a flat model at the card's item model location, with layer0 taken from
            // item/<card path>. Then itemModelOutput registers an item definition that points at
            // that model.
            Identifier model = ModelTemplates.FLAT_ITEM.create(ModelLocationUtils.getModelLocation(card.get()),
                    TextureMapping.layer0(texture("item/" + card.getId().getPath())), itemModels.modelOutput);
            itemModels.itemModelOutput.accept(card.get(), ItemModelUtils.plainModel(model));
        }
    }

    /**
     * A switch expression over the enum with no default, so adding a Grade without a case here
     * stops compilation instead of producing a missing texture.
     */
    private static String coolantCore(CoolingBlock.Grade grade) {
        return switch (grade) {
            case FROST -> "azurine";
            case CRYO -> "verdium";
            case STASIS -> "amethystine";
            case HYDRO -> "caerium";
        };
    }

    private static Identifier modLoc(String path) {
        return Identifier.fromNamespaceAndPath("voidminersremastered", path);
    }

    private static Material texture(String path) {
        return new Material(modLoc(path));
    }

    /**
     * The block must expose the horizontal facing property that ROTATION_HORIZONTAL_FACING
     * dispatches on. One model is rotated per facing value instead of one model being generated
     * per direction.
     */
    private static void machine(BlockModelGenerators blockModels, DeferredHolder<Block, ? extends Block> holder, String tier) {
        Block block = holder.get();
        TextureMapping mapping = new TextureMapping().put(SLOT_1, texture(NS + tier + "/miner"));
        Identifier model = MACHINE.create(block, mapping, blockModels.modelOutput);
        blockModels.blockStateOutput.accept(MultiVariantGenerator.dispatch(block, BlockModelGenerators.plainVariant(model))
                .with(BlockModelGenerators.ROTATION_HORIZONTAL_FACING));
        // The item reuses the same model without rotation.
        blockModels.registerSimpleItemModel(block, model);
    }

    private static void triple(BlockModelGenerators blockModels, DeferredHolder<Block, ? extends Block> holder,
                               String layer0, String layer1, String layer2) {
        Block block = holder.get();
        TextureMapping mapping = new TextureMapping()
                .put(TextureSlot.LAYER0, texture(layer0))
                .put(TextureSlot.LAYER1, texture(layer1))
                .put(TextureSlot.LAYER2, texture(layer2));
        // The generated model id is passed straight to simple, so the blockstate and the item
        // share one model.
        simple(blockModels, block, TRIPLE_LAYER.create(block, mapping, blockModels.modelOutput));
    }

    private static void quad(BlockModelGenerators blockModels, DeferredHolder<Block, ? extends Block> holder,
                             String layer0, String layer1, String layer2, String layer3) {
        Block block = holder.get();
        TextureMapping mapping = new TextureMapping()
                .put(TextureSlot.LAYER0, texture(layer0))
                .put(TextureSlot.LAYER1, texture(layer1))
                .put(TextureSlot.LAYER2, texture(layer2))
                .put(LAYER3, texture(layer3));
        // Same as triple, with a fourth LAYER3 texture, which the callers set to a tier core
        // texture.
        simple(blockModels, block, QUAD_LAYER.create(block, mapping, blockModels.modelOutput));
    }

    private static void simple(BlockModelGenerators blockModels, Block block, Identifier model) {
        // A single unrotated variant, used for blocks that have no facing.
        blockModels.blockStateOutput.accept(BlockModelGenerators.createSimpleBlock(
                block, BlockModelGenerators.plainVariant(model)));
        blockModels.registerSimpleItemModel(block, model);
    }
}
