/*
 * Checks what loading the mod leaves in a started game: both particle types in the game registry
 * and spawnable, the ethecore_net channel with its packet classes at fixed indices, the effect
 * engine receiving ticks, and the test mod's geometry and animation files in their registries
 * under ids built from mod id and file name.
 */
package it.callefen.ethecore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.ethecore.network.packets.AnimationSyncPacket;
import it.callefen.ethecore.network.packets.ControllerSyncPacket;
import it.callefen.ethecore.network.packets.VFXSpawnPacket;
import it.callefen.ethecore.registry.AnimationRegistry;
import it.callefen.ethecore.registry.GeometryRegistry;
import it.callefen.ethecore.registry.ParticleRegistry;
import it.callefen.ethecore.systems.particles.data.GlowSmokeParticle;
import it.callefen.ethecore.systems.particles.data.GlowSmokeParticleData;
import it.callefen.ethecore.systems.particles.data.GlowingParticle;
import it.callefen.ethecore.systems.particles.data.GlowingParticleData;
import it.callefen.ethecore.systems.vfx.engine.tasks.VFXDelay;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

class LoadTest
{
    private Host host;

    @BeforeEach
    void setUp()
    {
        // fresh() empties the particle list, so the two particles spawned below sit at indices 0
        // and 1.
        host = TestGame.fresh();
    }

    @Test
    void loadingRegistersParticlesProvidersListenersAndChannel()
    {
        // The game registry must hand back the very object the mod's registry holds for each id.
        assertEquals(ParticleRegistry.GLOW_PARTICLE.get(), BuiltInRegistries.f_257034_.getValue(new ResourceLocation("ethecore:glow")));
        assertEquals(ParticleRegistry.GLOW_SMOKE_PARTICLE.get(), BuiltInRegistries.f_257034_.getValue(new ResourceLocation("ethecore:glow_smoke")));

        // These spawns only yield the two particle classes if a provider is bound to each type;
        // spawn order fixes their list index.
        host.client.f_91073_.m_6493_(new GlowingParticleData(0xFFFFFF, 0.5f, 10, 0f), true, 0.5, 65.6, 3, 0, 0, 0);
        host.client.f_91073_.m_6493_(new GlowSmokeParticleData(0xFFFFFF, 0.5f, 10, 0f, 1f, false, true, false), true, 0.5, 65.6, 3, 0, 0, 0);
        assertInstanceOf(GlowingParticle.class, host.client.particleEngine.particles().get(0));
        assertInstanceOf(GlowSmokeParticle.class, host.client.particleEngine.particles().get(1));

        SimpleChannel channel = NetworkRegistry.channels().stream()
                .filter(c -> c.getName().equals(new ResourceLocation("ethecore", "ethecore_net"))).findFirst().orElseThrow();
        // Map equality means any extra packet class on the channel, or a shifted index, fails this
        // check.
        assertEquals(Map.of(0, AnimationSyncPacket.class, 1, ControllerSyncPacket.class, 2, VFXSpawnPacket.class), channel.messages());

        // VFXEngine ticks on the game bus.
        AtomicInteger runs = new AtomicInteger();
        // With a delay of 0 the task must run within one tick; a count of 0 would show the engine
        // is not ticked.
        VFXDelay.run(0, runs::incrementAndGet);
        TestGame.ticks(1);
        assertEquals(1, runs.get());
    }

    @Test
    void everyModsGeometryAndAnimationFilesAreLoadedById()
    {
        // testmod's geometry/a.json becomes testmod:a, and its first bone must be named root.
        assertEquals("root", GeometryRegistry.get(new ResourceLocation("testmod", "a"))
                .getAsJsonArray("bones").get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(AnimationRegistry.get(new ResourceLocation("testmod", "b")).getAsJsonObject("animations").has("idle"));
        // A file that does not parse is skipped, the others stay; ids are per mod.
        assertNull(GeometryRegistry.get(new ResourceLocation("testmod", "broken")));
        // testmod:a exists in GeometryRegistry yet not here, so each folder fills only its own
        // registry.
        assertNull(AnimationRegistry.get(new ResourceLocation("testmod", "a")));
    }
}
