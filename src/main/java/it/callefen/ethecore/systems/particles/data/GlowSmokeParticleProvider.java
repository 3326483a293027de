/*
 * Builds glow smoke particles on the client from a GlowSmokeParticleData and defines the particle
 * type that ties that data class to its codec and deserializer. The game calls the creation method
 * with the data and a spawn position and velocity. That method copies every data field into a new
 * GlowSmokeParticle and gives it the sprite set the provider was built with.
 */
package it.callefen.ethecore.systems.particles.data;

import com.mojang.serialization.Codec;

import java.awt.Color;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GlowSmokeParticleProvider implements ParticleProvider<GlowSmokeParticleData> {
    private final SpriteSet spriteSet;

    public GlowSmokeParticleProvider(SpriteSet spriteSet) {
        this.spriteSet = spriteSet;
    }
    /**
     * Registering an instance of this type links the particle to GlowSmokeParticleData's string
     * reader, buffer reader and codec.
     */
    public static class GlowParticleType extends ParticleType<GlowSmokeParticleData>{
        public GlowParticleType() {
            super(false, GlowSmokeParticleData.DESERIALIZER);
        }
        @Override
        public @NotNull Codec<GlowSmokeParticleData> m_7652_() {
            return GlowSmokeParticleData.CODEC;
        }
    }
    @Nullable
    @Override
    public Particle m_6966_(@NotNull GlowSmokeParticleData typeIn, @NotNull ClientLevel worldIn, double x, double y, double z, double xSpeedIn, double ySpeedIn, double zSpeedIn) {
        // new Color(int) reads only the low 24 bits, so the alpha byte kept by the Color-based
        // data constructors is dropped. Transparency then comes only from the separate alpha
        // field; for example 0xFFFF8000 becomes an opaque colour with red 255, green 128 and blue
        // 0.
        GlowSmokeParticle particle = new GlowSmokeParticle(worldIn, x, y, z, xSpeedIn, ySpeedIn, zSpeedIn, typeIn.getRotationSpeed(), new Color(typeIn.getRgbColor()), typeIn.getSize(), typeIn.getLifespan(), typeIn.getAlpha(), typeIn.isStaticSize(), typeIn.isOptimized(), typeIn.isPhysic(), typeIn.getModify());
        particle.m_108335_(this.spriteSet);
        return particle;
    }
}
