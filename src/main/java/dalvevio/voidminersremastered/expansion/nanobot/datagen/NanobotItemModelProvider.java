/*
 * Generates item models for nanobot items that are not block items, complementing the block state
 * provider, which covers the block items. Each item gets a flat or handheld model whose single
 * layer reuses an existing texture. The armour and the excavator use the vanilla netherite armour
 * and pickaxe textures. The two modules use the mod's storage upgrade textures.
 */
package dalvevio.voidminersremastered.expansion.nanobot.datagen;

import java.util.stream.Stream;

import dalvevio.voidminersremastered.expansion.nanobot.NanobotContent;

import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.model.ItemModelUtils;
import net.minecraft.client.data.models.model.ModelLocationUtils;
import net.minecraft.client.data.models.model.ModelTemplate;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.client.data.models.model.TextureMapping;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class NanobotItemModelProvider extends ModelProvider {
    public NanobotItemModelProvider(PackOutput output) {
        super(output, "voidminersremastered");
    }

    public String getName() {
        return "Void Miners Nanobot Item Models";
    }

    @Override
    protected Stream<? extends Holder<Block>> getKnownBlocks() {
        // No blocks are claimed, so this provider writes no block states.
        return Stream.empty();
    }

    protected Stream<? extends Holder<Item>> getKnownItems() {
        return BuiltInRegistries.ITEM.listElements()
                .filter(holder -> holder.getKey().identifier().getNamespace().equals(modId))
                .filter(holder -> !(holder.value() instanceof BlockItem) && NanobotContent.ownsItem(holder.value()));
    }

    protected void registerModels(BlockModelGenerators blockModels, ItemModelGenerators itemModels) {
        NanobotContent.ARMOR.forEach((piece, holder) -> {
            // The armour map's key is joined into the vanilla texture path, so a piece named
            // helmet would use minecraft:item/netherite_helmet.
            item(itemModels, holder.get(), ModelTemplates.FLAT_ITEM, new Material(Identifier.withDefaultNamespace("item/netherite_" + piece)));
        });
        // The handheld template makes the excavator render in hand the way a tool does, rather
        // than as a flat item.
        item(itemModels, NanobotContent.EXCAVATOR.get(), ModelTemplates.FLAT_HANDHELD_ITEM, new Material(Identifier.withDefaultNamespace("item/netherite_pickaxe")));
        item(itemModels, NanobotContent.CAPACITY_MODULE.get(), ModelTemplates.FLAT_ITEM, new Material(Identifier.fromNamespaceAndPath("voidminersremastered", "item/storage_upgrade_mk2")));
        item(itemModels, NanobotContent.AREA_MODULE.get(), ModelTemplates.FLAT_ITEM, new Material(Identifier.fromNamespaceAndPath("voidminersremastered", "item/storage_upgrade_mk3")));
    }

    private static void item(ItemModelGenerators itemModels, Item item, ModelTemplate template, Material texture) {
        // Writes the model at the item's standard model location with the texture as layer0, then
        // registers an item definition pointing at that model.
        Identifier model = template.create(ModelLocationUtils.getModelLocation(item), TextureMapping.layer0(texture), itemModels.modelOutput);
        itemModels.itemModelOutput.accept(item, ItemModelUtils.plainModel(model));
    }
}
