// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** The running server, set by the host when it starts and cleared when it stops. */
public final class ServerLifecycleHooks {
    private static @Nullable MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static @Nullable MinecraftServer getCurrentServer() { return currentServer; }

    public static void setCurrentServer(@Nullable MinecraftServer server) { currentServer = server; }
}
