/*
 * Generates flat item models for the mining expansion's items during data generation. Each model
 * has the item/generated parent and one layer0 texture in the voidminersremastered namespace, and
 * resonators that have no entry in the table fall back to amethystine.
 */
package dalvevio.voidminersremastered.expansion.mining.datagen;

import java.util.Map;

import dalvevio.voidminersremastered.expansion.mining.MiningContent;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.client.model.generators.ItemModelProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.registries.DeferredItem;

public class MiningItemModelProvider extends ItemModelProvider {
    /**
     * Keyed by the ids in MiningContent.RESONATORS; for example, star_resonator maps to the
     * texture item/ultimate_stellar_core.
     */
    private static final Map<String, String> RESONATOR_TEXTURES = Map.of(
            "diamond_resonator", "azurine",
            "emerald_resonator", "verdium",
            "debris_resonator", "aurantium",
            "umbraline_resonator", "amethystine",
            "star_resonator", "ultimate_stellar_core"
    );

    public MiningItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "voidminersremastered", existingFileHelper);
    }

    @Override
    protected void registerModels() {
        item(MiningContent.UMBRALINE_SHARD, "amethystine");
        item(MiningContent.YIELD_ORACLE, "yield_oracle");
        MiningContent.RESONATORS.forEach((id, item) -> item(item, RESONATOR_TEXTURES.getOrDefault(id, "amethystine")));
    }

    /**
     * The model takes the item's registry path as its name while the texture is passed separately,
     * so several items can share one texture.
     */
    private void item(DeferredItem<? extends Item> item, String texture) {
        withExistingParent(item.getId().getPath(), ResourceLocation.parse("item/generated"))
                .texture("layer0", ResourceLocation.fromNamespaceAndPath("voidminersremastered", "item/" + texture));
    }

    @Override
    public String getName() {
        // Label that identifies this provider among the data generators.
        return "Void Miners mining expansion item models";
    }
}
