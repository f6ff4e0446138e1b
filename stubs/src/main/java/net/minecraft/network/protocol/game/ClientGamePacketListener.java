// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
