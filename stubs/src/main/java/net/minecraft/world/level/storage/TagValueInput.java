// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;

/** Reads what a TagValueOutput wrote. */
public record TagValueInput(CompoundTag tag) implements ValueInput {
    @Override
    public Optional<ValueInput> child(String key) {
        return tag.get(key) instanceof CompoundTag child ? Optional.of(new TagValueInput(child)) : Optional.empty();
    }

    private <T> Optional<T> get(String key, Class<T> type) {
        Object value = tag.get(key);
        return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
    }

    @Override public Optional<Integer> getInt(String key) { return get(key, Integer.class); }
    @Override public Optional<Long> getLong(String key) { return get(key, Long.class); }
    @Override public Optional<String> getString(String key) { return get(key, String.class); }
    @Override public boolean getBooleanOr(String key, boolean fallback) { return get(key, Boolean.class).orElse(fallback); }
    @Override public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }
    @Override public long getLongOr(String key, long fallback) { return getLong(key).orElse(fallback); }
    @Override public float getFloatOr(String key, float fallback) { return get(key, Float.class).orElse(fallback); }
    @Override public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }

    /**
     * The codec argument is ignored and the stored object is cast back as it is, whereas
     * Minecraft's TagValueInput decodes the stored tag through the codec.
     */
    @SuppressWarnings("unchecked")
    @Override public <T> Optional<T> read(String key, Codec<T> codec) { return Optional.ofNullable((T) tag.get(key)); }
}
