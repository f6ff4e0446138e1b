/*
 * Generates block state and model files for the nanobot blocks during data generation.
 * getKnownBlocks and getKnownItems limit this provider to blocks, and to block items, in the mod's
 * namespace that NanobotContent claims. registerModels writes a spire and a tether model for each
 * tier, both rotated by horizontal facing, then one four-layer model per NanobotEffect for the
 * modifier blocks. Every model is placed under block/nanobot/ and named after the block's registry
 * path, and each block's item model points at that same model.
 */
package dalvevio.voidminersremastered.expansion.nanobot.datagen;

import java.util.Optional;
import java.util.stream.Stream;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotContent;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotEffect;

import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.blockstates.MultiVariantGenerator;
import net.minecraft.client.data.models.model.ModelTemplate;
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

public class NanobotBlockStateProvider extends ModelProvider {
    /**
     * Slot named "1", the only texture filled in for the spire and tether templates.
     */
    private static final TextureSlot SLOT_1 = TextureSlot.create("1");
    private static final TextureSlot LAYER3 = TextureSlot.create("layer3");

    /**
     * Spires reuse the solar panel base as their parent model and change only slot 1.
     */
    private static final ModelTemplate SPIRE_TEMPLATE = new ModelTemplate(
            Optional.of(modLoc("block/solar_panel_base")),
            Optional.empty(),
            SLOT_1);
    private static final ModelTemplate TETHER_TEMPLATE = new ModelTemplate(
            Optional.of(modLoc("block/miner_base")),
            Optional.empty(),
            SLOT_1);
    /**
     * Modifier blocks stack four textures: core type, modifier mark, cover and tier core.
     */
    private static final ModelTemplate QUAD_LAYER = new ModelTemplate(
            Optional.of(modLoc("block/_template/quad_layer")),
            Optional.empty(),
            TextureSlot.LAYER0, TextureSlot.LAYER1, TextureSlot.LAYER2, LAYER3);

    public NanobotBlockStateProvider(PackOutput output) {
        super(output, "voidminersremastered");
    }

    public String getName() {
        return "Void Miners Nanobot Block States";
    }

    @Override
    protected Stream<? extends Holder<Block>> getKnownBlocks() {
        return BuiltInRegistries.BLOCK.listElements()
                .filter(holder -> holder.getKey().identifier().getNamespace().equals(modId))
                .filter(holder -> NanobotContent.ownsBlock(holder.value()));
    }

    protected Stream<? extends Holder<Item>> getKnownItems() {
        return BuiltInRegistries.ITEM.listElements()
                .filter(holder -> holder.getKey().identifier().getNamespace().equals(modId))
                .filter(holder -> holder.value() instanceof BlockItem && NanobotContent.ownsItem(holder.value()));
    }

    protected void registerModels(BlockModelGenerators blockModels, ItemModelGenerators itemModels) {
        for (String tier : VoidMinersRemastered.TIERS) {
            facingBlock(blockModels, NanobotContent.SPIRES.get(tier), SPIRE_TEMPLATE, tier);
            facingBlock(blockModels, NanobotContent.TETHERS.get(tier), TETHER_TEMPLATE, tier);
        }
        NanobotEffect[] effects = NanobotEffect.values();
        String[] generic = {"speed", "energy", "item"};
        for (int i = 0; i < effects.length; i++) {
            NanobotEffect effect = effects[i];
            // Tiers are assigned by cycling through the tier list with the effect's index; with
            // five tiers, the effect at index 7 would take tier index 2.
            String tier = VoidMinersRemastered.TIERS.get(i % VoidMinersRemastered.TIERS.size());
            // Special effects always use the item core; the others cycle speed, energy, item, so
            // indexes 0, 1, 2, 3 get speed, energy, item, speed.
            String genericCore = effect.isSpecial() ? "item" : generic[i % generic.length];
            DeferredHolder<Block, ?> holder = NanobotContent.MODIFIERS.get(effect);
            TextureMapping mapping = new TextureMapping()
                    .put(TextureSlot.LAYER0, texture("block/_core/" + genericCore))
                    .put(TextureSlot.LAYER1, texture("block/_core/modifier"))
                    .put(TextureSlot.LAYER2, texture("block/_core/cover"))
                    .put(LAYER3, texture("block/" + tier + "/core"));
            Identifier model = QUAD_LAYER.create(modelLocation(holder), mapping, blockModels.modelOutput);
            // Modifier blocks have a single variant with no rotation, unlike spires and tethers.
            blockModels.blockStateOutput.accept(BlockModelGenerators.createSimpleBlock(holder.get(), BlockModelGenerators.plainVariant(model)));
            blockModels.registerSimpleItemModel(holder.get(), model);
        }
    }

    /**
     * Creates a model from the template with the tier's miner texture, then one block state that
     * turns this model to match the horizontal facing property.
     */
    private static void facingBlock(BlockModelGenerators blockModels, DeferredHolder<Block, ?> holder, ModelTemplate template, String tier) {
        TextureMapping mapping = new TextureMapping().put(SLOT_1, texture("block/" + tier + "/miner"));
        Identifier model = template.create(modelLocation(holder), mapping, blockModels.modelOutput);
        blockModels.blockStateOutput.accept(MultiVariantGenerator.dispatch(holder.get(), BlockModelGenerators.plainVariant(model))
                .with(BlockModelGenerators.ROTATION_HORIZONTAL_FACING));
        blockModels.registerSimpleItemModel(holder.get(), model);
    }

    private static Identifier modelLocation(DeferredHolder<Block, ?> holder) {
        // A block with registry path p gets the model voidminersremastered:block/nanobot/p.
        return modLoc("block/nanobot/" + holder.getId().getPath());
    }

    private static Identifier modLoc(String path) {
        return Identifier.fromNamespaceAndPath("voidminersremastered", path);
    }

    private static Material texture(String path) {
        return new Material(modLoc(path));
    }
}
