// Stand-in for the host's Codec: converts a value to and from a gson JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public interface Codec<A> {
    DataResult<JsonElement> encodeStart(JsonOps ops, A input);

    DataResult<A> parse(JsonOps ops, JsonElement input);

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }

    Codec<Integer> INT = new Codec<>() {
        @Override
        public DataResult<JsonElement> encodeStart(JsonOps ops, Integer input) {
            return input == null ? DataResult.error("Null int") : DataResult.success(new JsonPrimitive(input));
        }

        @Override
        public DataResult<Integer> parse(JsonOps ops, JsonElement input) {
            if (input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isNumber()) {
                return DataResult.success(input.getAsInt());
            }
            return DataResult.error("Not a number: " + input);
        }
    };

    Codec<Float> FLOAT = new Codec<>() {
        @Override
        public DataResult<JsonElement> encodeStart(JsonOps ops, Float input) {
            return input == null ? DataResult.error("Null float") : DataResult.success(new JsonPrimitive(input));
        }

        @Override
        public DataResult<Float> parse(JsonOps ops, JsonElement input) {
            if (input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isNumber()) {
                return DataResult.success(input.getAsFloat());
            }
            return DataResult.error("Not a number: " + input);
        }
    };

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public DataResult<JsonElement> encodeStart(JsonOps ops, Boolean input) {
            return input == null ? DataResult.error("Null boolean") : DataResult.success(new JsonPrimitive(input));
        }

        @Override
        public DataResult<Boolean> parse(JsonOps ops, JsonElement input) {
            if (input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isBoolean()) {
                return DataResult.success(input.getAsBoolean());
            }
            return DataResult.error("Not a boolean: " + input);
        }
    };
}
