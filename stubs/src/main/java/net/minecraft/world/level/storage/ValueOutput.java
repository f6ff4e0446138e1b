// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

/** Writes a block entity's data into a tree of named values. */
public interface ValueOutput {
    void putBoolean(String key, boolean value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putFloat(String key, float value);
    void putString(String key, String value);
    <T> void store(String key, Codec<T> codec, T value);
    ValueOutput child(String key);
}
