package dalvevio.voidminersremastered.expansion.nanobot.energy;

import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Energy buffer of a nanobot beacon. Other blocks can only insert; the beacon itself spends it
 * through {@link #consume} (upkeep) and {@link #drain} (charging nanite gear).
 */
public class NanobotEnergyStorage implements EnergyHandler {

    private int energy;
    private int capacity;
    private final Runnable onChanged;

    private final Journal journal = new Journal();

    public NanobotEnergyStorage(int capacity, Runnable onChanged) {
        this.capacity = capacity;
        this.onChanged = onChanged;
    }

    public int getEnergyStored() { return energy; }

    public int getMaxEnergyStored() { return capacity; }

    public void setCapacity(int capacity) {
        this.capacity = Math.max(0, capacity);
        // Shrinking drops the excess, as when the tier capacity replaces the load-time maximum.
        if (energy > this.capacity) energy = this.capacity;
    }

    public void setEnergy(int energy) {
        this.energy = Math.max(0, Math.min(capacity, energy));
    }

    /** Takes exactly {@code amount}, or nothing when there is not enough stored. */
    public boolean consume(int amount) {
        if (amount <= 0) return true;
        if (energy < amount) return false;
        energy -= amount;
        changed();
        return true;
    }

    /** Takes up to {@code amount}; returns what was taken. */
    public int drain(int amount) {
        int drained = Math.max(0, Math.min(amount, energy));
        if (drained > 0) {
            energy -= drained;
            changed();
        }
        return drained;
    }

    private void changed() {
        onChanged.run();
    }

    // ---- transfer API ----

    @Override
    public long getAmountAsLong() { return energy; }

    @Override
    public long getCapacityAsLong() { return capacity; }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonNegative(amount);
        int accepted = Math.min(amount, Math.max(0, capacity - energy));
        if (accepted > 0) {
            // Snapshot before the change, so an aborted transaction restores the old amount.
            journal.updateSnapshots(transaction);
            energy += accepted;
        }
        return accepted;
    }

    public int extract(int amount, TransactionContext transaction) {
        // The beacon is a consumer: nothing is handed back to cables or machines.
        TransferPreconditions.checkNonNegative(amount);
        return 0;
    }

    private final class Journal extends SnapshotJournal<Integer> {
        @Override
        protected Integer createSnapshot() { return energy; }

        @Override
        protected void revertToSnapshot(Integer snapshot) { energy = snapshot; }

        @Override
        protected void onRootCommit(Integer originalState) { changed(); }
    }
}
