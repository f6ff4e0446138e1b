// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.data.models.blockstates;

import com.google.gson.JsonObject;

import net.minecraft.world.level.block.Block;

/** Produces the block state file of one block. */
public interface BlockModelDefinitionGenerator {
    Block block();

    JsonObject create();
}
