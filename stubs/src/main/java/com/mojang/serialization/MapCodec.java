// Stand-in for the host's MapCodec: one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/**
 * This stub reads and writes the field straight on a gson JsonObject, unlike DataFixerUpper's
 * MapCodec, which works through DynamicOps and a RecordBuilder.
 */
public class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public DataResult<A> decode(JsonObject object) {
        JsonElement value = object.get(name);
        if (value == null) {
            return DataResult.error("No key " + name);
        }
        return codec.parse(JsonOps.INSTANCE, value);
    }

    public DataResult<JsonObject> encode(A input, JsonObject into) {
        DataResult<JsonElement> value = codec.encodeStart(JsonOps.INSTANCE, input);
        if (value.error().isPresent()) {
            return DataResult.error(name + ": " + value.error().get());
        }
        into.add(name, value.getOrThrow());
        return DataResult.success(into);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
