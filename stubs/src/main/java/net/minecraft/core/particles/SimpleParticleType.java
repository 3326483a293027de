// Stand-in for Minecraft's SimpleParticleType: a type that is its own options, with no fields.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private final Codec<SimpleParticleType> codec = new Codec<>() {
        @Override
        public DataResult<JsonElement> encodeStart(JsonOps ops, SimpleParticleType input) {
            return DataResult.success(new JsonObject());
        }

        @Override
        public DataResult<SimpleParticleType> parse(JsonOps ops, JsonElement input) {
            return DataResult.success(SimpleParticleType.this);
        }
    };

    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter, new Deserializer<>() {
            @Override
            public SimpleParticleType m_5739_(ParticleType<SimpleParticleType> type, com.mojang.brigadier.StringReader reader) {
                return (SimpleParticleType) type;
            }

            @Override
            public SimpleParticleType m_6507_(ParticleType<SimpleParticleType> type, FriendlyByteBuf buffer) {
                return (SimpleParticleType) type;
            }
        });
    }

    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
    }

    @Override
    public String m_5942_() {
        // An unregistered type gives the text null here, where Minecraft calls toString on the
        // missing key and throws.
        return String.valueOf(BuiltInRegistries.f_257034_.m_7981_(this));
    }

    @Override
    public Codec<SimpleParticleType> m_7652_() {
        return codec;
    }
}
