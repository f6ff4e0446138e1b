// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A transaction: changes made in it are kept by {@link #commit()} and rolled back by closing it
 * uncommitted. Transactions nest; only the innermost one of a thread is open for changes.
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> CURRENT = new ThreadLocal<>();

    private final @Nullable Transaction parent;
    private final int depth;
    final List<SnapshotJournal<?>> journals = new ArrayList<>();
    final List<Runnable> rootCommitCallbacks;
    private boolean closed;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
        this.rootCommitCallbacks = parent == null ? new ArrayList<>() : parent.rootCommitCallbacks;
        CURRENT.set(this);
    }

    public static Transaction openRoot() {
        if (CURRENT.get() != null) throw new IllegalStateException("A transaction is already open on this thread");
        return new Transaction(null);
    }

    public static Transaction open(@Nullable TransactionContext parent) {
        if (parent == null) return openRoot();
        if (CURRENT.get() != parent) throw new IllegalStateException("Only the innermost open transaction can be nested");
        return new Transaction((Transaction) parent);
    }

    @Override
    public int depth() { return depth; }

    Transaction parent() { return parent; }

    public void commit() { finish(true); }

    @Override
    public void close() {
        if (!closed) finish(false);
    }

    private void finish(boolean committed) {
        if (closed) throw new IllegalStateException("Transaction already closed");
        if (CURRENT.get() != this) throw new IllegalStateException("A nested transaction is still open");
        closed = true;
        CURRENT.set(parent);
        // Later changes are undone first.
        for (int i = journals.size() - 1; i >= 0; i--) journals.get(i).onClose(this, committed);
        if (parent == null && committed) rootCommitCallbacks.forEach(Runnable::run);
    }
}
