// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world;

/** How an interaction ended: SUCCESS (client), SUCCESS_SERVER, CONSUME and FAIL stop further handling. */
public enum InteractionResult {
    SUCCESS, SUCCESS_SERVER, CONSUME, FAIL, PASS, TRY_WITH_EMPTY_HAND;

    public boolean consumesAction() {
        return this != PASS && this != TRY_WITH_EMPTY_HAND;
    }
}
