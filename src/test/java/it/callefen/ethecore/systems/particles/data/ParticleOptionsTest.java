/*
 * Checks that the two glow particle option types come back unchanged from three encodings: command
 * text, a network buffer and the JSON codec. Both tests pass two sample values through the shared
 * roundTrip helper. That helper also requires damaged command text, and JSON with any single key
 * removed, to be rejected instead of read.
 */
package it.callefen.ethecore.systems.particles.data;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.Unpooled;

import it.callefen.ethecore.TestGame;
import it.callefen.ethecore.registry.ParticleRegistry;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ParticleOptionsTest {
    @BeforeEach
    void setUp() {
        TestGame.fresh();
    }

    @Test
    void glowOptionsComeBackFromCommandNetworkAndCodecForms() throws Exception {
        // The two samples differ in every field, including the sign of the colour int and of one
        // float, and every flag is flipped. A field that is dropped or swapped in any form
        // therefore shows up as an inequality.
        for (GlowingParticleData d : List.of(
                new GlowingParticleData(-16744320, .25f, 40, .5f, true, .75f, .9f, false, true),
                new GlowingParticleData(0x123456, 1.5f, 7, -.25f, false, .3f, 1f, true, false)))
            roundTrip("ethecore:glow", d, ParticleRegistry.GLOW_PARTICLE.get(), GlowingParticleData.DESERIALIZER, GlowingParticleData.CODEC);
    }

    @Test
    void smokeOptionsComeBackFromCommandNetworkAndCodecForms() throws Exception {
        for (GlowSmokeParticleData d : List.of(
                new GlowSmokeParticleData(-16744320, .25f, 40, .5f, true, .75f, .9f, false, true),
                new GlowSmokeParticleData(0x123456, 1.5f, 7, -.25f, false, .3f, 1f, true, false)))
            roundTrip("ethecore:glow_smoke", d, ParticleRegistry.GLOW_SMOKE_PARTICLE.get(), GlowSmokeParticleData.DESERIALIZER, GlowSmokeParticleData.CODEC);
    }

    /** Each form read back equals the original in every field (Lombok equals); broken forms fail. */
    static <T extends ParticleOptions> void roundTrip(String id, T d, ParticleType<T> type,
                                                      ParticleOptions.Deserializer<T> des, Codec<T> codec) throws Exception {
        // The text from m_5942_ must be the registry id, then a space, then the arguments. rest
        // keeps that leading space, so the deserializer sees exactly what would follow the id in a
        // command.
        String text = d.m_5942_();
        assertTrue(text.startsWith(id + " "), text);
        String rest = text.substring(id.length());
        assertEquals(d, des.m_5739_(type, new StringReader(rest)), text);
        // Four damaged inputs must each throw: the leading space removed, the last argument cut
        // off, the first argument replaced by the word red, and every true spelled yes. Both
        // samples contain true, so the last case always differs from rest.
        for (String bad : List.of(rest.substring(1), rest.substring(0, rest.stripTrailing().lastIndexOf(' ')), " red" + rest.substring(rest.indexOf(' ', 1)),
                rest.replace("true", "yes")))
            assertThrows(CommandSyntaxException.class, () -> des.m_5739_(type, new StringReader(bad)), bad);

        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        d.m_7711_(buf);
        assertEquals(d, des.m_6507_(type, buf));
        // Reading must consume exactly the bytes that were written. Leftover bytes would mean the
        // writer emits data that the reader skips.
        assertEquals(0, buf.readableBytes());

        JsonObject json = codec.encodeStart(JsonOps.INSTANCE, d).getOrThrow().getAsJsonObject();
        assertEquals(d, codec.parse(JsonOps.INSTANCE, json).getOrThrow());
        // Every encoded key is required. Removing any one of them must make parsing report an
        // error rather than fill in a default.
        for (String key : json.keySet()) {
            JsonObject missing = json.deepCopy();
            missing.remove(key);
            assertTrue(codec.parse(JsonOps.INSTANCE, missing).error().isPresent(), key);
        }
    }
}
