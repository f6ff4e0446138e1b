// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.transfer.transaction;

/** An open transaction as seen by the handlers taking part in it. */
public sealed interface TransactionContext permits Transaction {
    /** 0 for a root transaction, parent's depth + 1 for a nested one. */
    int depth();
}
