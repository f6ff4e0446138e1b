// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.item;

/** Something that names an item and a count (an ItemStack here). */
public interface ItemInstance {
    Item getItem();

    int getCount();
}
