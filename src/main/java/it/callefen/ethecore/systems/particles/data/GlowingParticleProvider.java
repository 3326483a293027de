/*
 * Builds client-side particles from GlowingParticleData and defines the particle type that ties
 * the data class's deserializer and codec to the game. m_6966_ copies every data field into a new
 * GlowingParticle, turns the packed int color into a Color, and then gives the particle this
 * provider's sprite set.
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

public class GlowingParticleProvider implements ParticleProvider<GlowingParticleData> {
    private final SpriteSet spriteSet;

    public GlowingParticleProvider(SpriteSet spriteSet) {
        this.spriteSet = spriteSet;
    }

    @Override
    public @Nullable Particle m_6966_(GlowingParticleData data, @NotNull ClientLevel clientLevel,
                                      double x, double y, double z,
                                      double xSpeed, double ySpeed, double zSpeed) {
        // new Color(int) keeps only the low 24 RGB bits and makes the color opaque. Any alpha byte
        // in rgbColor is therefore dropped, and transparency comes only from the alpha field.
        GlowingParticle particle = new GlowingParticle(clientLevel, x, y, z, xSpeed, ySpeed, zSpeed,
                data.getRotationSpeed(), new Color(data.getRgbColor()),
                data.getSize(), data.getLifespan(), data.getAlpha(), data.isStaticSize(), data.isOptimized(), data.isPhysic(), data.getModify());
        particle.m_108335_(spriteSet);
        return particle;
    }
    public static class GlowParticleType extends ParticleType<GlowingParticleData> {
        public GlowParticleType() {
            super(false, GlowingParticleData.DESERIALIZER);
        }

        @SuppressWarnings("deprecation")
        @Override
        public @NotNull Codec<GlowingParticleData> m_7652_() {
            return GlowingParticleData.CODEC;
        }
    }
}
