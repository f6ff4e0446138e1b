// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(Holder<SoundEvent> sound, float pitch) {
    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance(sound, pitch);
    }
}
