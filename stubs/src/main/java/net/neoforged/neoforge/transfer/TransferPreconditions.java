// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;

/** Argument checks shared by the handlers. */
public final class TransferPreconditions {
    private TransferPreconditions() {}

    public static void checkNonNegative(long amount) {
        if (amount < 0) throw new IllegalArgumentException("Amount must be non-negative: " + amount);
    }

    public static void checkNonEmptyNonNegative(Resource resource, long amount) {
        if (resource.isEmpty()) throw new IllegalArgumentException("Resource must not be empty");
        checkNonNegative(amount);
    }
}
