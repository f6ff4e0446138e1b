// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.data.models.blockstates;

import com.google.gson.JsonObject;

/** One block state variant: {"model": ..., "y": ...}. */
public record MultiVariant(JsonObject json) {
}
