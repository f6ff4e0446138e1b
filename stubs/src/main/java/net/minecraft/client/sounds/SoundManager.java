// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Sounds are inert. */
public class SoundManager {
    public void play(SimpleSoundInstance sound) {
    }
}
