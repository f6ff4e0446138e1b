// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one snapshot of some state per open transaction depth, taken before the first change in
 * that transaction; an abort reverts to it, a nested commit hands it to the parent.
 */
public abstract class SnapshotJournal<T> {
    private final List<T> snapshots = new ArrayList<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Called once the outermost transaction that changed this state has committed. */
    protected void onRootCommit(T originalState) {
    }

    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = (Transaction) transaction;
        int depth = tx.depth();
        while (snapshots.size() <= depth) snapshots.add(null);
        if (snapshots.get(depth) == null) {
            snapshots.set(depth, createSnapshot());
            tx.journals.add(this);
        }
    }

    void onClose(Transaction tx, boolean committed) {
        int depth = tx.depth();
        T snapshot = snapshots.set(depth, null);
        if (!committed) {
            revertToSnapshot(snapshot);
        } else if (depth == 0) {
            tx.rootCommitCallbacks.add(() -> onRootCommit(snapshot));
        } else if (snapshots.get(depth - 1) == null) {
            // The parent had no snapshot yet: this one is the state before the parent's changes.
            snapshots.set(depth - 1, snapshot);
            tx.parent().journals.add(this);
        }
    }
}
