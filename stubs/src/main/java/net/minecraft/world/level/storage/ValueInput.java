// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

/** Reads what a ValueOutput wrote. */
public interface ValueInput {
    Optional<ValueInput> child(String key);
    Optional<Integer> getInt(String key);
    Optional<Long> getLong(String key);
    Optional<String> getString(String key);
    boolean getBooleanOr(String key, boolean fallback);
    int getIntOr(String key, int fallback);
    long getLongOr(String key, long fallback);
    float getFloatOr(String key, float fallback);
    String getStringOr(String key, String fallback);
    <T> Optional<T> read(String key, Codec<T> codec);
}
