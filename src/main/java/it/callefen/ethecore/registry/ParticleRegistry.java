/*
 * Declares the mod's particle types through a deferred register in the ethecore namespace, with
 * ids glow and glow_smoke. Each type is built by the GlowParticleType nested in its provider
 * class, and the RegistryObject fields resolve only after PARTICLES has been attached to the mod
 * bus and registration has run.
 */
package it.callefen.ethecore.registry;

import it.callefen.ethecore.Ethecore;
import it.callefen.ethecore.systems.particles.data.GlowSmokeParticleData;
import it.callefen.ethecore.systems.particles.data.GlowSmokeParticleProvider;
import it.callefen.ethecore.systems.particles.data.GlowingParticleData;
import it.callefen.ethecore.systems.particles.data.GlowingParticleProvider;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ParticleRegistry
{
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, Ethecore.MODID);

    public static final RegistryObject<ParticleType<GlowingParticleData>> GLOW_PARTICLE =
            PARTICLES.register("glow", GlowingParticleProvider.GlowParticleType::new);

    public static final RegistryObject<ParticleType<GlowSmokeParticleData>> GLOW_SMOKE_PARTICLE =
            PARTICLES.register("glow_smoke", GlowSmokeParticleProvider.GlowParticleType::new);
}
