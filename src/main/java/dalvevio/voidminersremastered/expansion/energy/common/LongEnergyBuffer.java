/*
 * Holds a long energy amount behind the int-based transfer API, with separate receive and extract
 * limits per call. Transactional insert and extract record a snapshot before changing the amount,
 * so an aborted transaction restores it and the change callback fires only when the outermost
 * transaction commits. The plain add and remove methods change the amount and call the callback at
 * once. view wraps the same buffer for one side with input or output switched off.
 */
package dalvevio.voidminersremastered.expansion.energy.common;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Transaction-aware energy store with a long capacity. */
public class LongEnergyBuffer implements EnergyHandler {

    private long energy;
    private long capacity;
    private long maxReceive;
    private long maxExtract;
    private final Runnable onChanged;

    private final Journal journal = new Journal();

    public LongEnergyBuffer(long capacity, long maxReceive, long maxExtract, Runnable onChanged) {
        // Capacity is clamped to zero or more; the limits are kept as given, and a limit of zero
        // or less turns that direction off.
        this.capacity = Math.max(0, capacity);
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
        this.onChanged = onChanged;
    }

    public long getLongEnergy() { return energy; }

    public long getLongCapacity() { return capacity; }

    public long getFreeSpace() { return Math.max(0L, capacity - energy); }

    public boolean isFull() { return energy >= capacity; }

    public void setCapacity(long capacity) {
        this.capacity = Math.max(0, capacity);
        if (energy > this.capacity) energy = this.capacity;
    }

    public void setLimits(long maxReceive, long maxExtract) {
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
    }

    // ---- non-transactional convenience (generator ticking, etc.) ----

    public long addEnergy(long amount) {
        if (amount <= 0) return 0;
        long added = Math.min(amount, getFreeSpace());
        if (added > 0) {
            energy += added;
            changed();
        }
        return added;
    }

    public long removeEnergy(long amount) {
        if (amount <= 0) return 0;
        long removed = Math.min(amount, energy);
        if (removed > 0) {
            energy -= removed;
            changed();
        }
        return removed;
    }

    /**
     * Clamps to the range 0 to capacity and does not call the change callback.
     */
    public void setEnergy(long energy) {
        this.energy = Math.max(0, Math.min(capacity, energy));
    }

    private void changed() {
        if (onChanged != null) onChanged.run();
    }

    // ---- transfer API ----

    @Override
    public long getAmountAsLong() { return energy; }

    @Override
    public long getCapacityAsLong() { return capacity; }

    @Override
    public int insert(int toReceive, TransactionContext transaction) {
        TransferPreconditions.checkNonNegative(toReceive);
        if (toReceive <= 0 || !canReceive()) return 0;
        // Example: capacity 1000, energy 900, maxReceive 500, request 300 gives min(300, 500, 100)
        // = 100. The result never exceeds the int request, so the cast below is exact.
        long accepted = Math.min(Math.min(toReceive, maxReceive), getFreeSpace());
        if (accepted > 0) {
            // Snapshot before the change so aborting this transaction puts energy back; a test
            // insert that is never committed leaves no trace and fires no callback.
            journal.updateSnapshots(transaction);
            energy += accepted;
        }
        return (int) accepted;
    }

    public int extract(int toExtract, TransactionContext transaction) {
        TransferPreconditions.checkNonNegative(toExtract);
        if (toExtract <= 0 || !canExtract()) return 0;
        long extracted = Math.min(Math.min(toExtract, maxExtract), energy);
        if (extracted > 0) {
            journal.updateSnapshots(transaction);
            energy -= extracted;
        }
        return (int) extracted;
    }

    public boolean canExtract() { return maxExtract > 0; }

    public boolean canReceive() { return maxReceive > 0; }

    // ---- persistence (plain Long NBT key) ----

    public void save(ValueOutput output) {
        output.putLong("energy", energy);
    }

    public void load(ValueInput input) {
        energy = Math.max(0, input.getLongOr("energy", 0));
        // A capacity of zero skips this trim, so the loaded amount is kept as read.
        if (capacity > 0 && energy > capacity) energy = capacity;
    }

    /** Exposes this buffer as an energy capability with side-specific IO. */
    public EnergyHandler view(boolean allowInput, boolean allowOutput) {
        LongEnergyBuffer buffer = this;
        return new EnergyHandler() {
            @Override
            public long getAmountAsLong() { return buffer.getAmountAsLong(); }

            @Override
            public long getCapacityAsLong() { return buffer.getCapacityAsLong(); }

            @Override
            public int insert(int amount, TransactionContext transaction) {
                // A disabled direction answers 0 without touching the buffer, so callers see this
                // side as unable to receive or extract.
                return allowInput ? buffer.insert(amount, transaction) : 0;
            }

            public int extract(int amount, TransactionContext transaction) {
                return allowOutput ? buffer.extract(amount, transaction) : 0;
            }
        };
    }

    private final class Journal extends SnapshotJournal<Long> {
        @Override
        protected Long createSnapshot() {
            return energy;
        }

        @Override
        protected void revertToSnapshot(Long snapshot) {
            energy = snapshot;
        }

        @Override
        protected void onRootCommit(Long originalState) {
            // Runs once after the outermost commit, however many nested inserts or extracts
            // happened inside it.
            changed();
        }
    }
}
