// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** One slot of a container, changed inside transactions. */
final class ContainerSlotAccess extends SnapshotJournal<ItemStack> implements ItemAccess {
    private final Container container;
    private final int slot;

    ContainerSlotAccess(Container container, int slot) {
        this.container = container;
        this.slot = slot;
    }

    @Override protected ItemStack createSnapshot() { return container.getItem(slot).copy(); }

    @Override protected void revertToSnapshot(ItemStack snapshot) { container.setItem(slot, snapshot); }

    @Override protected void onRootCommit(ItemStack originalState) { container.setChanged(); }

    @Override public ItemResource getResource() { return ItemResource.of(container.getItem(slot)); }

    @Override public int getAmount() { return container.getItem(slot).getCount(); }

    @Override
    public int insert(ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = container.getItem(slot);
        if (!current.isEmpty() && !resource.matches(current)) return 0;
        int limit = Math.min(container.getMaxStackSize(), resource.getMaxStackSize());
        int inserted = Math.min(amount, limit - current.getCount());
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        container.setItem(slot, resource.toStack(current.getCount() + inserted));
        return inserted;
    }

    @Override
    public int extract(ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = container.getItem(slot);
        if (current.isEmpty() || !resource.matches(current)) return 0;
        int extracted = Math.min(amount, current.getCount());
        if (extracted <= 0) return 0;
        updateSnapshots(transaction);
        container.setItem(slot, resource.toStack(current.getCount() - extracted));
        return extracted;
    }
}
