// Stand-in for the host's RecordCodecBuilder: builds a JSON-object codec from nine fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function9;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    private DataResult<JsonObject> encodeInto(O value, JsonObject into) {
        return codec.encode(getter.apply(value), into);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends Mu<O>> builder) {
        Mu<O> mu = builder.apply(new Instance<>());
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, O input) {
                JsonObject object = new JsonObject();
                for (RecordCodecBuilder<O, ?> field : mu.fields) {
                    DataResult<JsonObject> r = field.encodeInto(input, object);
                    if (r.error().isPresent()) {
                        return DataResult.error(r.error().get());
                    }
                }
                return DataResult.success(object);
            }

            @Override
            public DataResult<O> parse(JsonOps ops, JsonElement input) {
                if (input == null || !input.isJsonObject()) {
                    return DataResult.error("Not a JSON object: " + input);
                }
                Object[] values = new Object[mu.fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> r = mu.fields.get(i).codec.decode(input.getAsJsonObject());
                    // Decoding stops at the first failing field and returns its message alone;
                    // DataFixerUpper's record codecs try every field and join the messages of all
                    // that fail.
                    if (r.error().isPresent()) {
                        return DataResult.error(r.error().get());
                    }
                    values[i] = r.getOrThrow();
                }
                return DataResult.success(mu.constructor.apply(values));
            }
        };
    }

    public static final class Instance<O> {
        private Instance() {
        }

        /**
         * Only a nine-field group exists in this stub; DataFixerUpper's Instance has group
         * overloads for one to sixteen fields.
         */
        public <F1, F2, F3, F4, F5, F6, F7, F8, F9> P9<O, F1, F2, F3, F4, F5, F6, F7, F8, F9> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9) {
            return new P9<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9));
        }
    }

    public static final class P9<O, F1, F2, F3, F4, F5, F6, F7, F8, F9> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        private P9(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public Mu<O> apply(Instance<O> instance, Function9<F1, F2, F3, F4, F5, F6, F7, F8, F9, O> f) {
            return new Mu<>(fields, v -> f.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4],
                    (F6) v[5], (F7) v[6], (F8) v[7], (F9) v[8]));
        }
    }

    // The finished record description: its fields and how to build an O from their decoded values.
    public static final class Mu<O> {
        private final List<RecordCodecBuilder<O, ?>> fields;
        private final Function<Object[], O> constructor;

        private Mu(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
            this.fields = fields;
            this.constructor = constructor;
        }
    }
}
