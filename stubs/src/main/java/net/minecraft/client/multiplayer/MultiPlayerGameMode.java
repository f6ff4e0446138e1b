// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.BlockHitResult;

/** The client's side of player actions; with one process it hands them to the server player at once. */
public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** A menu button click, handled as the server handles the button packet. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu.containerId == containerId && menu.stillValid(serverPlayer) && menu.clickMenuButton(serverPlayer, buttonId)) {
            menu.broadcastChanges();
        }
    }

    /** Right-click on a block: the client acts in its level first, then the server handles the packet. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = serverPlayer.gameMode.useItemOn(serverPlayer, new ClientLevel(serverPlayer.level()),
                serverPlayer.getItemInHand(hand), hand, hit);
        serverPlayer.gameMode.useItemOn(serverPlayer, serverPlayer.level(), serverPlayer.getItemInHand(hand), hand, hit);
        return result;
    }

    /** Right-click in the air: the client uses the item in its level, then the server handles the packet. */
    public InteractionResult useItem(InteractionHand hand) {
        InteractionResult result = serverPlayer.gameMode.useItem(serverPlayer, new ClientLevel(serverPlayer.level()),
                serverPlayer.getItemInHand(hand), hand);
        serverPlayer.gameMode.useItem(serverPlayer, serverPlayer.level(), serverPlayer.getItemInHand(hand), hand);
        return result;
    }
}
