// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package com.mojang.authlib;

import java.util.UUID;

/** A player's account: id and name. */
public record GameProfile(UUID id, String name) {
}
