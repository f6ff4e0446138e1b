// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Stored energy (FE) that can be inserted and extracted inside a transaction. */
public interface EnergyHandler {
    long getAmountAsLong();

    long getCapacityAsLong();

    /** Returns how much was accepted. */
    int insert(int amount, TransactionContext transaction);

    /** Returns how much was taken out. */
    int extract(int amount, TransactionContext transaction);
}
