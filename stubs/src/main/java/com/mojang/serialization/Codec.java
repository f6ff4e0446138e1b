// Stand-in for DataFixerUpper, which cannot be had here: only what the mod calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

/** A two-way conversion between a value and JSON; bad input throws. */
public interface Codec<A> {
    /**
     * Works on Gson trees only and returns the bare value, where DataFixerUpper's decode takes any
     * DynamicOps and returns a DataResult.
     */
    A decode(JsonElement json);

    JsonElement encode(A value);

    /**
     * Takes the decoder before the encoder, as plain functions, while DataFixerUpper's Codec.of
     * takes an Encoder first, then a Decoder.
     */
    static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override public A decode(JsonElement json) {
                if (json == null || json.isJsonNull()) throw new JsonParseException("Missing value");
                return decoder.apply(json);
            }
            @Override public JsonElement encode(A value) { return encoder.apply(value); }
        };
    }

    Codec<Integer> INT = of(JsonElement::getAsInt, JsonPrimitive::new);
    Codec<Float> FLOAT = of(JsonElement::getAsFloat, JsonPrimitive::new);
    Codec<String> STRING = of(JsonElement::getAsString, JsonPrimitive::new);

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return of(json -> to.apply(self.decode(json)), value -> self.encode(from.apply(value)));
    }

    default Codec<List<A>> listOf() {
        return of(json -> {
            List<A> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) list.add(decode(element));
            return list;
        }, list -> {
            JsonArray array = new JsonArray();
            list.forEach(value -> array.add(encode(value)));
            return array;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(object -> {
            if (!object.has(name)) throw new JsonParseException("No key " + name + " in " + object);
            return decode(object.get(name));
        }, (value, object) -> object.add(name, encode(value)));
    }

    /** Reads the type id under {@code typeKey}, then the rest of the object with that type's map codec. */
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return of(json -> {
            JsonObject object = json.getAsJsonObject();
            if (!object.has(typeKey)) throw new JsonParseException("No key " + typeKey + " in " + object);
            return codec.apply(decode(object.get(typeKey))).decode(object);
        }, value -> {
            A typeId = type.apply(value);
            JsonObject object = new JsonObject();
            object.add(typeKey, encode(typeId));
            ((MapCodec<E>) codec.apply(typeId)).encode(value, object);
            return object;
        });
    }
}
