// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Makes a menu for a player, with the title its screen shows. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
