// Stand-in for the host's Codec: converts a value to and from a gson JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.function.Function;
import java.util.function.Predicate;

/**
 * In this stub the format is fixed to gson JSON and the ops argument is ignored, unlike
 * DataFixerUpper's Codec, which is generic over DynamicOps and builds every value through it.
 */
public interface Codec<A> {
    DataResult<JsonElement> encodeStart(JsonOps ops, A input);

    DataResult<A> parse(JsonOps ops, JsonElement input);

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }

    Codec<Integer> INT = primitive("int", "number", JsonPrimitive::isNumber, JsonElement::getAsInt, JsonPrimitive::new);
    Codec<Float> FLOAT = primitive("float", "number", JsonPrimitive::isNumber, JsonElement::getAsFloat, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive("boolean", "boolean", JsonPrimitive::isBoolean, JsonElement::getAsBoolean, JsonPrimitive::new);

    /** A codec of one JSON primitive; decoding another kind of JSON is an error. */
    private static <A> Codec<A> primitive(String name, String kind, Predicate<JsonPrimitive> accepts,
                                          Function<JsonElement, A> read, Function<A, JsonElement> write) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, A input) {
                return input == null ? DataResult.error("Null " + name) : DataResult.success(write.apply(input));
            }

            @Override
            public DataResult<A> parse(JsonOps ops, JsonElement input) {
                if (input != null && input.isJsonPrimitive() && accepts.test(input.getAsJsonPrimitive())) {
                    return DataResult.success(read.apply(input));
                }
                return DataResult.error("Not a " + kind + ": " + input);
            }
        };
    }
}
