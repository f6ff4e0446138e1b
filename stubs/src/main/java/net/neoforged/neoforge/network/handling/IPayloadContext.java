// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

/** What a payload handler knows of where the payload came from. */
public interface IPayloadContext {
    /** Runs the task on the receiver's main thread; delivery here already happens on it. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
