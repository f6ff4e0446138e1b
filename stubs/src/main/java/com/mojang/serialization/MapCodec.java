// Stand-in for DataFixerUpper, which cannot be had here: only what the mod calls.
package com.mojang.serialization;

import java.util.function.BiConsumer;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Reads and writes a value as fields of a JSON object. */
public interface MapCodec<A> {
    A decode(JsonObject object);

    void encode(A value, JsonObject object);

    /**
     * Decoder comes first here, while DataFixerUpper's MapCodec.of takes a MapEncoder first, then
     * a MapDecoder.
     */
    static <A> MapCodec<A> of(Function<JsonObject, A> decoder, BiConsumer<A, JsonObject> encoder) {
        return new MapCodec<>() {
            @Override public A decode(JsonObject object) { return decoder.apply(object); }
            @Override public void encode(A value, JsonObject object) { encoder.accept(value, object); }
        };
    }

    default Codec<A> codec() {
        return Codec.of(json -> decode(json.getAsJsonObject()), value -> {
            JsonObject object = new JsonObject();
            encode(value, object);
            return object;
        });
    }

    default <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(object -> to.apply(decode(object)), (value, object) -> encode(from.apply(value), object));
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
