package dalvevio.voidminersremastered.datagen;

import java.util.concurrent.CompletableFuture;

import dalvevio.voidminersremastered.expansion.ExpansionModules;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.KeyTagProvider;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Item tags. The base items join none; each expansion module adds its own through
 * {@code addItemTags}.
 */
public class ModItemTagGenerator extends KeyTagProvider<Item> {

    public ModItemTagGenerator(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        super(output, Registries.ITEM, lookupProvider, "voidminersremastered");
    }

    /** The key-based appender of a tag, taking items directly. */
    private ElementTagAppender<Item> items(TagKey<Item> tag) {
        return new ElementTagAppender<>(tag(tag), Item::builtInRegistryHolder);
    }

    @Override
    protected void addTags(HolderLookup.Provider provider) {
        // Modules run in ExpansionModules order; an item may join any tag, ours, vanilla or c:.
        ExpansionModules.forEach(module -> module.addItemTags((tag, item) -> items(tag).add(item)));
    }
}
