/*
 * Exposes one slot of a modifiable item handler as a transactional ItemAccess, so transfer code
 * can insert into or extract from that slot. Before either changes the slot, it records a copy of
 * the current stack in a snapshot journal tied to the transaction. If the transaction is aborted,
 * the journal writes that copy back with setStackInSlot. Reads go straight to the handler.
 */
package dalvevio.voidminersremastered.expansion.energy.common;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Accès transactionnel à une slot d'un IItemHandlerModifiable.
 */
public final class SlotItemAccess implements ItemAccess {

    private final IItemHandlerModifiable handler;
    private final int slot;
    /**
     * Snapshots are copies, so later writes to the slot cannot alter the saved state.
     */
    private final SnapshotJournal<ItemStack> journal = new SnapshotJournal<>() {
        @Override
        protected ItemStack createSnapshot() {
            return SlotItemAccess.this.handler.getStackInSlot(SlotItemAccess.this.slot).copy();
        }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) {
            SlotItemAccess.this.handler.setStackInSlot(SlotItemAccess.this.slot, snapshot);
        }
    };

    public SlotItemAccess(IItemHandlerModifiable handler, int slot) {
        this.handler = handler;
        this.slot = slot;
    }

    @Override
    public ItemResource getResource() {
        return ItemResource.of(handler.getStackInSlot(slot));
    }

    @Override
    public int getAmount() {
        return handler.getStackInSlot(slot).getCount();
    }

    @Override
    public int insert(ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        var current = handler.getStackInSlot(slot);
        // The cap is the smaller of the slot limit and the item's own max stack size. For example,
        // a slot limit of 64 with a max stack of 16 gives 16, so a slot holding 10 accepts at most
        // 6.
        int limit = Math.min(handler.getSlotLimit(slot), resource.getMaxStackSize());
        int inserted;
        if (current.isEmpty()) {
            inserted = Math.min(amount, limit);
        } else if (!resource.matches(current)) {
            return 0;
        } else {
            inserted = Math.min(amount, limit - current.getCount());
        }
        // Returns before touching the journal, so a zero-amount call or a full slot records no
        // snapshot.
        if (inserted <= 0) return 0;
        journal.updateSnapshots(transaction);
        // Builds a fresh stack from the resource at old count plus inserted, instead of growing
        // the current stack in place.
        handler.setStackInSlot(slot, resource.toStack(current.getCount() + inserted));
        return inserted;
    }

    @Override
    public int extract(ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        var current = handler.getStackInSlot(slot);
        if (current.isEmpty() || !resource.matches(current)) return 0;
        int extracted = Math.min(amount, current.getCount());
        if (extracted <= 0) return 0;
        journal.updateSnapshots(transaction);
        // Shrinks a copy rather than the handler's stack, so the slot changes only through
        // setStackInSlot.
        var reduced = current.copy();
        reduced.shrink(extracted);
        handler.setStackInSlot(slot, reduced);
        return extracted;
    }
}
