/*
 * Client-only mod-bus subscriber that binds sprite-set particle providers to the two particle
 * types from ParticleRegistry when the game asks for particle providers.
 */
package it.callefen.ethecore;

import it.callefen.ethecore.registry.ParticleRegistry;
import it.callefen.ethecore.systems.particles.data.GlowSmokeParticleProvider;
import it.callefen.ethecore.systems.particles.data.GlowingParticleProvider;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Ethecore.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public class EthecoreClient
{
    @SubscribeEvent
    public static void particleRegistry(RegisterParticleProvidersEvent event) {
        // The registry objects are read here, after the deferred register has filled them; the raw
        // casts drop the types' generic arguments before they are passed to registerSpriteSet.
        event.registerSpriteSet((ParticleType) ParticleRegistry.GLOW_PARTICLE.get(), GlowingParticleProvider::new);
        event.registerSpriteSet((ParticleType) ParticleRegistry.GLOW_SMOKE_PARTICLE.get(), GlowSmokeParticleProvider::new);
    }

}
