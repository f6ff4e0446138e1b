// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;

/** Writes into a CompoundTag (an in-memory tree); values stored through a codec are kept as the objects themselves. */
public record TagValueOutput(CompoundTag tag) implements ValueOutput {
    @Override public void putBoolean(String key, boolean value) { tag.put(key, value); }
    @Override public void putInt(String key, int value) { tag.put(key, value); }
    @Override public void putLong(String key, long value) { tag.put(key, value); }
    @Override public void putFloat(String key, float value) { tag.put(key, value); }
    @Override public void putString(String key, String value) { tag.put(key, value); }
    @Override public <T> void store(String key, Codec<T> codec, T value) { if (value != null) tag.put(key, value); }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = tag.get(key) instanceof CompoundTag existing ? existing : new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(child);
    }
}
