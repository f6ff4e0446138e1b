package dalvevio.voidminersremastered.expansion.creative;

import de.dafuqs.fractal.api.CreativeSubTab;
import de.dafuqs.fractal.interfaces.ICreativeTabParent;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.init.ModCreativeTabs;
import dalvevio.voidminersremastered.init.ModItems;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackLinkedSet;
import net.minecraft.world.item.Items;

/**
 * Creative sub-tabs by category under the Void Miners tab, using Fractal.
 */
public final class FractalSubTabs {

	private FractalSubTabs() {}

	/**
	 * All enabled items of the mod in registration order: first {@link ModItems#ITEMS}, then the
	 * items of {@link ModBlocks#BLOCKS}, without duplicates, air or disabled items.
	 */
	private static Set<Item> enabledItems() {
        // The LinkedHashSet keeps registration order and drops a block item that is also
        // registered in ITEMS.
        Set<Item> out = new LinkedHashSet<>();
		ModItems.ITEMS.getEntries().forEach(e -> out.add(e.get()));
        ModBlocks.BLOCKS.getEntries().forEach(e -> out.add(e.get().asItem()));
        // Blocks without an item give AIR from asItem, and that entry is removed here.
        out.removeIf(it -> it == Items.AIR || !FeatureConfig.isItemEnabled(it));
		return out;
	}

	/** Registers one sub-tab per non-empty category (General always) under the Void Miners tab. */
	public static void register() {
		CreativeModeTab voidminers = ModCreativeTabs.VOIDMINERS.get();
        Set<Item> allOfMod = enabledItems();
		for (CreativeCategory categ : CreativeCategory.values()) {
			// empty categories are skipped, except General
            boolean hasItems = allOfMod.stream().anyMatch(item -> CreativeCategories.of(item) == categ);
			// Whether a sub-tab exists is decided once, here, from the items enabled at
			// registration. Enabling items later does not create a sub-tab for a category that was
			// empty.
			if (!hasItems && categ != CreativeCategory.GENERAL) continue;
			Identifier id = Identifier.fromNamespaceAndPath("voidminersremastered", categ.id);

			CreativeModeTab.Builder builder = CreativeModeTab.builder()
					.title(categ.title())
					.icon(categ::icon)
					// contents: enabled items of this category, in registration order
					.displayItems((params, output) -> {
                        // Contents are recomputed on every build, so items disabled afterwards
                        // drop out of an existing sub-tab.
                        for (Item item : enabledItems()) {
                            if (CreativeCategories.of(item) == categ) {
                                output.accept(item);
                            }
                        }
                    });

			new CreativeSubTab.Builder(builder, voidminers, id, categ.title()).build();
		}
	}

	/**
	 * Fills the parent tab with the contents of its sub-tabs, without duplicates.
	 * Without sub-tabs, all enabled items of the mod are added so the tab is not left empty.
	 */
	public static void fillParent(CreativeModeTab.ItemDisplayParameters params, CreativeModeTab.Output output) {
		List<CreativeSubTab> children = ((ICreativeTabParent) ModCreativeTabs.VOIDMINERS.get()).fractal$getChildren();
		if (children.isEmpty()) {
			enabledItems().forEach(output::accept);
			return;
		}
		// Stacks are compared by item type and components, not by identity, so equal stacks coming
		// from two sub-tabs are added once.
		Set<ItemStack> added = ItemStackLinkedSet.createTypeAndComponentsSet();
		for (CreativeSubTab child : children) {
			// Each child's contents are built with the parent's parameters before they are read.
			child.buildContents(params);
			for (ItemStack stack : child.getDisplayItems()) {
				// the same stack may appear in more than one sub-tab
				if (added.add(stack)) output.accept(stack);
			}
		}
	}
}
