// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.transfer.energy;

import net.minecraft.core.component.DataComponentType;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Energy kept in a data component of the stack held by an item access; every item of the stack
 * holds the same amount, and a change swaps the stack for one with the new amount.
 */
public class ItemAccessEnergyHandler implements EnergyHandler {
    private final ItemAccess access;
    private final DataComponentType<Integer> component;
    private final int capacity;
    private final int maxInsert;
    private final int maxExtract;

    public ItemAccessEnergyHandler(ItemAccess access, DataComponentType<Integer> component,
                                   int capacity, int maxInsert, int maxExtract) {
        this.access = access;
        this.component = component;
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
    }

    private int stored(ItemResource resource) {
        Integer value = resource.isEmpty() ? null : resource.get(component);
        return value == null ? 0 : value;
    }

    @Override
    public long getAmountAsLong() { return (long) stored(access.getResource()) * access.getAmount(); }

    @Override
    public long getCapacityAsLong() { return (long) capacity * access.getAmount(); }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonNegative(amount);
        int count = access.getAmount();
        ItemResource resource = access.getResource();
        if (count <= 0 || resource.isEmpty()) return 0;
        int stored = stored(resource);
        int perItem = Math.min(Math.min(maxInsert, capacity - stored), amount / count);
        return perItem <= 0 ? 0 : exchange(resource, count, stored + perItem, transaction) ? perItem * count : 0;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonNegative(amount);
        int count = access.getAmount();
        ItemResource resource = access.getResource();
        if (count <= 0 || resource.isEmpty()) return 0;
        int stored = stored(resource);
        int perItem = Math.min(Math.min(maxExtract, stored), amount / count);
        return perItem <= 0 ? 0 : exchange(resource, count, stored - perItem, transaction) ? perItem * count : 0;
    }

    /** Swaps the held items for ones with the new amount; all or nothing. */
    private boolean exchange(ItemResource resource, int count, int newAmount, TransactionContext transaction) {
        try (Transaction nested = Transaction.open(transaction)) {
            if (access.extract(resource, count, nested) == count
                    && access.insert(resource.with(component, newAmount), count, nested) == count) {
                nested.commit();
                return true;
            }
            return false;
        }
    }
}
