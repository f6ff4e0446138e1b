// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.data.recipes;

/** Recipe book grouping; bookCategory is what a crafting recipe's "category" field holds. */
public enum RecipeCategory {
    MISC("misc"), TOOLS("equipment"), COMBAT("equipment");

    final String bookCategory;

    RecipeCategory(String bookCategory) {
        this.bookCategory = bookCategory;
    }
}
