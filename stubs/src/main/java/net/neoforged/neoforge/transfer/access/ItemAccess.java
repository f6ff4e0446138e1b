// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

/** Where a stack lives (a slot, ...): item capabilities change the stack through it. */
public interface ItemAccess {
    ItemResource getResource();

    int getAmount();

    int insert(ItemResource resource, int amount, TransactionContext transaction);

    int extract(ItemResource resource, int amount, TransactionContext transaction);

    /** The capability of the stack held here, with this access as its context. */
    default <T> @Nullable T getCapability(ItemCapability<T, ItemAccess> capability) {
        ItemResource resource = getResource();
        return resource.isEmpty() ? null : capability.getCapability(resource.toStack(getAmount()), this);
    }

    static ItemAccess forPlayerSlot(Player player, int slot) {
        return new ContainerSlotAccess(player.getInventory(), slot);
    }
}
