// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The screen factory of each menu type (filled by RegisterMenuScreensEvent). */
public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {}

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
    }

    /** The client side of a menu opened on the server: shows its screen if the player is the client's. */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> void open(Player player, M menu, Component title) {
        Minecraft minecraft = Minecraft.getInstance();
        ScreenConstructor<M, ?> factory = (ScreenConstructor<M, ?>) SCREENS.get(menu.getType());
        if (player != minecraft.player || factory == null) return;
        minecraft.setScreen(factory.create(menu, player.getInventory(), title));
    }

    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }
}
