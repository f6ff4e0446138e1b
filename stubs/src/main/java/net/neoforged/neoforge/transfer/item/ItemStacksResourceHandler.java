// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.transfer.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A fixed number of item stacks changed inside transactions; once the outer transaction
 * commits, {@link #onContentsChanged} is told of each index that changed.
 */
public class ItemStacksResourceHandler extends SnapshotJournal<List<ItemStack>> implements ResourceHandler<ItemResource> {
    private final List<ItemStack> stacks;

    public ItemStacksResourceHandler(int size) {
        this.stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    protected void onContentsChanged(int index, ItemStack previousContents) {
    }

    @Override public int size() { return stacks.size(); }

    @Override public ItemResource getResource(int index) { return ItemResource.of(stacks.get(index)); }

    @Override public long getAmountAsLong(int index) { return stacks.get(index).getCount(); }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = stacks.get(index);
        if (!current.isEmpty() && !resource.matches(current)) return 0;
        // The only cap in this stub is the item's max stack size, with no per-index capacity or
        // validity check a subclass can change; NeoForge's class lets subclasses override both.
        int inserted = Math.min(amount, resource.getMaxStackSize() - current.getCount());
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        stacks.set(index, resource.toStack(current.getCount() + inserted));
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = stacks.get(index);
        if (current.isEmpty() || !resource.matches(current)) return 0;
        int extracted = Math.min(amount, current.getCount());
        if (extracted <= 0) return 0;
        updateSnapshots(transaction);
        stacks.set(index, resource.toStack(current.getCount() - extracted));
        return extracted;
    }

    @Override protected List<ItemStack> createSnapshot() { return new ArrayList<>(stacks); }

    @Override
    protected void revertToSnapshot(List<ItemStack> snapshot) {
        for (int i = 0; i < stacks.size(); i++) stacks.set(i, snapshot.get(i));
    }

    @Override
    protected void onRootCommit(List<ItemStack> originalState) {
        // Stacks are replaced, never changed in place, so identity tells which indices changed.
        for (int i = 0; i < stacks.size(); i++) {
            if (originalState.get(i) != stacks.get(i)) onContentsChanged(i, originalState.get(i));
        }
    }

    public void serialize(ValueOutput output) {
        output.store("items", ItemStack.OPTIONAL_CODEC.listOf(), List.copyOf(stacks));
    }

    public void deserialize(ValueInput input) {
        List<ItemStack> saved = input.read("items", ItemStack.OPTIONAL_CODEC.listOf()).orElse(List.of());
        for (int i = 0; i < stacks.size(); i++) stacks.set(i, i < saved.size() ? saved.get(i) : ItemStack.EMPTY);
    }
}
