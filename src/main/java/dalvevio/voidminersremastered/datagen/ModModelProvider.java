/*
 * Writes block state definitions, block models and item models for the base mod's blocks and
 * items, skipping every id an expansion module claims. registerModels walks the fixed blocks, then
 * each crystal tier and each solar tier in set order, building texture paths from the tier name
 * such as block/<tier>/miner and block/<tier>/core. Every block goes through simple, either
 * directly or through cube, triple or quad, and simple writes the model, one plain variant and a
 * block item on that same model. Standalone items get flat models through item.
 */
package dalvevio.voidminersremastered.datagen;

import java.util.Optional;
import java.util.stream.Stream;

import dalvevio.voidminersremastered.expansion.ExpansionModules;
import dalvevio.voidminersremastered.init.CrystalSet;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.init.ModItems;
import dalvevio.voidminersremastered.init.SolarSet;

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
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Block states, block models and item models of the base blocks and items. Every id an expansion
 * module claims through {@code ownsModels} is left to that module's provider.
 */
public class ModModelProvider extends ModelProvider {
    /** Slot "1" of the miner_base and solar_panel_base parents: the tier's miner texture. */
    private static final TextureSlot SLOT_1 = TextureSlot.create("1");
    /**
     * Custom slot for the fourth layer of quad_layer; the first three layers use the built-in
     * LAYER0 to LAYER2 slots.
     */
    private static final TextureSlot LAYER3 = TextureSlot.create("layer3");
    private static final TextureSlot ALL = TextureSlot.create("all");

    /**
     * No suffix is given, so a created model takes the block's own model location; the mapping
     * must fill slot 1.
     */
    private static final ModelTemplate MINER = new ModelTemplate(Optional.of(modLoc("block/miner_base")),
            Optional.empty(), SLOT_1);
    private static final ModelTemplate SOLAR = new ModelTemplate(Optional.of(modLoc("block/solar_panel_base")),
            Optional.empty(), SLOT_1);
    /**
     * Layered parents under block/_template; the mapping passed to create must fill every slot
     * listed here, all four for QUAD_LAYER.
     */
    private static final ModelTemplate TRIPLE_LAYER = new ModelTemplate(Optional.of(modLoc("block/_template/triple_layer")),
            Optional.empty(), TextureSlot.LAYER0, TextureSlot.LAYER1, TextureSlot.LAYER2);
    private static final ModelTemplate QUAD_LAYER = new ModelTemplate(Optional.of(modLoc("block/_template/quad_layer")),
            Optional.empty(), TextureSlot.LAYER0, TextureSlot.LAYER1, TextureSlot.LAYER2, LAYER3);
    /**
     * The parent is the vanilla cube_all in the minecraft namespace, so one texture in the all
     * slot covers every face.
     */
    private static final ModelTemplate CUBE_ALL = new ModelTemplate(Optional.of(Identifier.withDefaultNamespace("block/cube_all")),
            Optional.empty(), ALL);

    public ModModelProvider(PackOutput output) {
        // The mod id passed here is the namespace of the blocks and items in the base known
        // streams, which the two overrides below then narrow.
        super(output, "voidminersremastered");
    }

    @Override
    public String getName() {
        return "Void Miners base model definitions";
    }

    /** The mod's blocks that no expansion module claims. */
    @Override
    protected Stream<? extends Holder<Block>> getKnownBlocks() {
        // The registry key is looked up from the block value, so a claimed id drops out of the
        // blocks this provider must cover.
        return super.getKnownBlocks().filter(holder -> !ExpansionModules.ownsModels(BuiltInRegistries.BLOCK.getKey(holder.value())));
    }

    /** The mod's items that no expansion module claims. */
    @Override
    protected Stream<? extends Holder<Item>> getKnownItems() {
        // The same filter for items, keyed by the item's registry id.
        return super.getKnownItems().filter(holder -> !ExpansionModules.ownsModels(BuiltInRegistries.ITEM.getKey(holder.value())));
    }

    @Override
    protected void registerModels(BlockModelGenerators blocks, ItemModelGenerators items) {
        // Untiered base blocks stack three textures: a null or _core face, the _core shape, and
        // the shared cover on top.
        triple(blocks, ModBlocks.NULL_MOD, "null/modifier", "_core/modifier", "_core/cover");
        triple(blocks, ModBlocks.FRAME_BASE, "null/frame", "_core/frame", "_core/cover");
        cube(blocks, ModBlocks.GLASS_PANEL, "glass_panel");
        cube(blocks, ModBlocks.STRUCTURE_PANEL, "structure_panel");
        for (CrystalSet set : CrystalSet.sets()) {
            String tier = set.name;
            // The controller texture is block/<tier>/miner, for example block/rubetine/miner for
            // the first set.
            simple(blocks, set.CONTROLLER, MINER, new TextureMapping().put(SLOT_1, texture("block/" + tier + "/miner")));
            // Tiered frames and modifiers keep the three untiered layers and add the tier's core
            // texture as the fourth.
            quad(blocks, set.FRAME, "null/frame", "_core/frame", "_core/cover", tier + "/core");
            quad(blocks, set.ENERGY_MOD, "_core/energy", "_core/modifier", "_core/cover", tier + "/core");
            quad(blocks, set.SPEED_MOD, "_core/speed", "_core/modifier", "_core/cover", tier + "/core");
            quad(blocks, set.ITEM_MOD, "_core/item", "_core/modifier", "_core/cover", tier + "/core");
            cube(blocks, set.CRYSTAL_BLOCK, tier + "/crystal_block");
            // The ultimate tier has no crystal item; its crystal is the stellar core below.
            if (set.CRYSTAL != null) item(items, set.CRYSTAL, tier);
        }
        // Solar sets share the crystal and crystal block of their tier, written above.
        for (SolarSet set : SolarSet.sets()) {
            String tier = set.name;
            // The solar controller reads the same block/<tier>/miner texture as the crystal
            // controller of its tier, only on the solar_panel_base parent.
            simple(blocks, set.CONTROLLER, SOLAR, new TextureMapping().put(SLOT_1, texture("block/" + tier + "/miner")));
            quad(blocks, set.FRAME, "null/frame", "_core/frame", "_core/cover", tier + "/core");
            // The efficiency and weather modifiers reuse the energy and speed face textures.
            quad(blocks, set.EFFICIENCY_MOD, "_core/energy", "_core/modifier", "_core/cover", tier + "/core");
            quad(blocks, set.WEATHER_MOD, "_core/speed", "_core/modifier", "_core/cover", tier + "/core");
        }
        for (DeferredItem<? extends Item> holder : new DeferredItem<?>[] { ModItems.STRUCTURE_BUILDER,
                ModItems.STRUCTURE_DECONSTRUCTOR, ModItems.FACE_CONFIGURATOR, ModItems.STORAGE_UPGRADE_MK1,
                ModItems.STORAGE_UPGRADE_MK2, ModItems.STORAGE_UPGRADE_MK3, ModItems.ULTIMATE_STELLAR_CORE }) {
            // Each of these items is textured from its own registry path, so structure_builder
            // reads item/structure_builder.
            item(items, holder, holder.getId().getPath());
        }
    }

    private static Identifier modLoc(String path) {
        // Every template parent and texture built here is in the mod namespace; only CUBE_ALL
        // points at a vanilla parent.
        return Identifier.fromNamespaceAndPath("voidminersremastered", path);
    }

    private static Material texture(String path) {
        return new Material(modLoc(path));
    }

    /** One plain variant and the block item on the same model. */
    private static void simple(BlockModelGenerators blocks, DeferredBlock<? extends Block> holder, ModelTemplate template,
                               TextureMapping mapping) {
        Block block = holder.get();
        // create writes the model under the block's model location and returns that id, which the
        // variant and the item model below both reference.
        Identifier model = template.create(block, mapping, blocks.modelOutput);
        blocks.blockStateOutput.accept(BlockModelGenerators.createSimpleBlock(block, BlockModelGenerators.plainVariant(model)));
        // The block item shares the block model, so block items need no flat texture of their own.
        blocks.registerSimpleItemModel(block, model);
    }

    private static void cube(BlockModelGenerators blocks, DeferredBlock<? extends Block> holder, String texture) {
        // The name gains the block/ prefix, so glass_panel reads block/glass_panel.
        simple(blocks, holder, CUBE_ALL, new TextureMapping().put(ALL, texture("block/" + texture)));
    }

    private static void triple(BlockModelGenerators blocks, DeferredBlock<? extends Block> holder,
                               String layer0, String layer1, String layer2) {
        // Each layer string is prefixed with block/, so _core/cover becomes block/_core/cover.
        simple(blocks, holder, TRIPLE_LAYER, new TextureMapping()
                .put(TextureSlot.LAYER0, texture("block/" + layer0))
                .put(TextureSlot.LAYER1, texture("block/" + layer1))
                .put(TextureSlot.LAYER2, texture("block/" + layer2)));
    }

    private static void quad(BlockModelGenerators blocks, DeferredBlock<? extends Block> holder,
                             String layer0, String layer1, String layer2, String layer3) {
        // Layer 3 goes into the custom LAYER3 slot, for example block/rubetine/core for a rubetine
        // frame.
        simple(blocks, holder, QUAD_LAYER, new TextureMapping()
                .put(TextureSlot.LAYER0, texture("block/" + layer0))
                .put(TextureSlot.LAYER1, texture("block/" + layer1))
                .put(TextureSlot.LAYER2, texture("block/" + layer2))
                .put(LAYER3, texture("block/" + layer3)));
    }

    /** Flat item model textured from item/<texture>. */
    private static void item(ItemModelGenerators items, DeferredItem<? extends Item> holder, String texture) {
        Item item = holder.get();
        // The model id comes from the item's own model location; the texture argument only fills
        // layer0, so the rubetine crystal reads item/rubetine.
        Identifier model = ModelTemplates.FLAT_ITEM.create(ModelLocationUtils.getModelLocation(item),
                TextureMapping.layer0(texture("item/" + texture)), items.modelOutput);
        items.itemModelOutput.accept(item, ItemModelUtils.plainModel(model));
    }
}
