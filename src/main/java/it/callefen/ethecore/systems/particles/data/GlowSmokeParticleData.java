/*
 * Holds the parameters of one glow smoke particle and converts them to and from the three forms
 * the game uses: a Codec record, a space-separated command string and a network buffer. Each
 * reader pulls values by position, so every form must keep the nine values in a matching order.
 * The codec and the full constructor share the order colour, size, lifespan, rotation speed,
 * static size, alpha, modify, optimized, physic. The string and buffer forms put alpha and modify
 * before the three flags. The provider in this package reads the fields back through the Lombok
 * getters to build the particle.
 */
package it.callefen.ethecore.systems.particles.data;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.callefen.ethecore.registry.ParticleRegistry;

import java.awt.Color;
import java.util.Locale;

import javax.annotation.Nonnull;

import lombok.Data;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

@Data
public class GlowSmokeParticleData implements ParticleOptions {

    // Particle parameters object
    private int rgbColor; // Color of particle in RGB format
    private float size; // Size of the particle
    private int lifespan; // Lifespan of the particle
    private float rotationSpeed; // Rotation speed of the particle sprite
    private float alpha; // Particle transparency

    /**
     * Every constructor that does not take this flag sets it to true, except the three-argument
     * one, which leaves it false.
     */
    private boolean staticSize;
    /**
     * These field defaults apply whenever a constructor skips them: optimized true, physic false,
     * modify 1.
     */
    private boolean optimized = true;
    private boolean physic = false;
    private float modify = 1f;
    // Codec for serialization and deserialization
    public static final Codec<GlowSmokeParticleData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("rgbColor").forGetter(GlowSmokeParticleData::getRgbColor),
            Codec.FLOAT.fieldOf("size").forGetter(GlowSmokeParticleData::getSize),
            Codec.INT.fieldOf("lifespan").forGetter(GlowSmokeParticleData::getLifespan),
            Codec.FLOAT.fieldOf("rotationSpeed").forGetter(GlowSmokeParticleData::getRotationSpeed),
            Codec.BOOL.fieldOf("staticSize").forGetter(GlowSmokeParticleData::isStaticSize),
            Codec.FLOAT.fieldOf("alpha").forGetter(GlowSmokeParticleData::getAlpha),
            Codec.FLOAT.fieldOf("modify").forGetter(GlowSmokeParticleData::getModify),
            Codec.BOOL.fieldOf("optimized").forGetter(GlowSmokeParticleData::isOptimized),
            Codec.BOOL.fieldOf("physic").forGetter(GlowSmokeParticleData::isPhysic)
    ).apply(instance, GlowSmokeParticleData::new));

    // Deserializer for command and network data
    public static final ParticleOptions.Deserializer<GlowSmokeParticleData> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public GlowSmokeParticleData m_5739_(ParticleType<GlowSmokeParticleData> particleType, StringReader reader) throws CommandSyntaxException {
            // A single space precedes each value, matching the text written by the string method
            // below, which puts the particle id first. A missing space or a malformed token makes
            // the reader throw CommandSyntaxException.
            reader.expect(' ');
            int rgbColor = reader.readInt();
            reader.expect(' ');
            float size = reader.readFloat();
            reader.expect(' ');
            int lifespan = reader.readInt();
            reader.expect(' ');
            float rotationSpeed = reader.readFloat();
            reader.expect(' ');
            float alpha = reader.readFloat();
            reader.expect(' ');
            float modify = reader.readFloat();
            reader.expect(' ');
            boolean staticSize = reader.readBoolean();
            reader.expect(' ');
            boolean optimized = reader.readBoolean();
            reader.expect(' ');
            boolean physic = reader.readBoolean();
            // The full constructor takes staticSize before alpha, so the arguments are reordered
            // here relative to the reading order.
            return new GlowSmokeParticleData(rgbColor, size, lifespan, rotationSpeed, staticSize, alpha, modify, optimized, physic);
        }

        @Override
        public GlowSmokeParticleData m_6507_(ParticleType<GlowSmokeParticleData> particleType, FriendlyByteBuf buf) {
            // Reads in exactly the order the buffer writer below writes; changing one side without
            // the other shifts every later value.
            int rgbColor = buf.readInt();
            float size = buf.readFloat();
            int lifespan = buf.readInt();
            float rotationSpeed = buf.readFloat();
            float alpha = buf.readFloat();
            float modify = buf.readFloat();
            boolean staticSize = buf.readBoolean();
            boolean optimized = buf.readBoolean();
            boolean physic = buf.readBoolean();
            return new GlowSmokeParticleData(rgbColor, size, lifespan, rotationSpeed, staticSize, alpha, modify, optimized, physic);
        }
    };

    /**
     * Keeps the default optimized, physic and modify values and forces staticSize true. The
     * five-argument boolean overloads below instead take the flag and fix alpha at 1.
     */
    public GlowSmokeParticleData(int color, float size, int lifespan, float rotationSpeed, float alpha) {
        this.rgbColor = color;
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = alpha;
        this.staticSize = true;
    }

    public GlowSmokeParticleData(Color color, float size, int lifespan, float rotationSpeed) {
        // getRGB packs alpha into the top byte, so new Color(255, 128, 0) is stored as 0xFFFF8000.
        this.rgbColor = color.getRGB();
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = 1f;
        this.staticSize = true;
    }
    public GlowSmokeParticleData(int color, float size, int lifespan, float rotationSpeed) {
        this.rgbColor = color;
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = 1f;
        this.staticSize = true;
    }

    public GlowSmokeParticleData(Color color, float size, int lifespan, float rotationSpeed, boolean small) {
        this.rgbColor = color.getRGB();
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = 1f;
        this.staticSize = small;
    }
    public GlowSmokeParticleData(int color, float size, int lifespan, float rotationSpeed, boolean small) {
        this.rgbColor = color;
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = 1f;
        this.staticSize = small;
    }
    public GlowSmokeParticleData(int color, float size, int lifespan, float rotationSpeed, float alpha, boolean small, boolean optimized, boolean physic) {
        this.rgbColor = color;
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = alpha;
        this.staticSize = small;
        this.optimized = optimized;
        this.physic = physic;
    }
    public GlowSmokeParticleData(int color, float size, int lifespan, float rotationSpeed, float alpha, float modify, boolean small, boolean optimized, boolean physic) {
        this.rgbColor = color;
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = alpha;
        this.staticSize = small;
        this.optimized = optimized;
        this.physic = physic;
        this.modify = modify;
    }
    /**
     * Declared so that it returns this for chaining, e.g. new GlowSmokeParticleData(c, 1f, 40,
     * 0.1f).setOptimized(false).setPhysic(true); Lombok does not generate a setter whose name
     * already exists.
     */
    public GlowSmokeParticleData setOptimized(boolean optimized) {
        this.optimized = optimized;
        return this;
    }
    public GlowSmokeParticleData setPhysic(boolean physic) {
        this.physic = physic;
        return this;
    }
    public GlowSmokeParticleData(int color, float size, int lifespan, float rotationSpeed, boolean staticSize, float alpha) {
        this.rgbColor = color;
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = alpha;
        this.staticSize = staticSize;
    }

    /**
     * Sets only the three motion fields; colour, size, lifespan, rotation speed and alpha stay 0
     * and staticSize stays false.
     */
    public GlowSmokeParticleData(float modify, boolean optimized, boolean physic) {
        this.modify = modify;
        this.optimized = optimized;
        this.physic = physic;
    }

    /**
     * Canonical constructor used by the codec and both deserializer methods; its parameter order
     * must stay aligned with the codec field list.
     */
    public GlowSmokeParticleData(int rgbColor, float size, int lifespan, float rotationSpeed, boolean staticSize, float alpha, float modify, boolean optimized, boolean physic) {
        this.rgbColor = rgbColor;
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = alpha;
        this.staticSize = staticSize;
        this.optimized = optimized;
        this.physic = physic;
        this.modify = modify;
    }

    @Override
    public @Nonnull ParticleType<GlowSmokeParticleData> m_6012_() {
        // The registry entry fetched here is also the one that the string form turns into its
        // leading id.
        return ParticleRegistry.GLOW_SMOKE_PARTICLE.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeInt(rgbColor);
        buf.writeFloat(size);
        buf.writeInt(lifespan);
        buf.writeFloat(rotationSpeed);
        buf.writeFloat(alpha);
        buf.writeFloat(modify);
        buf.writeBoolean(staticSize);
        buf.writeBoolean(optimized);
        buf.writeBoolean(physic);
    }

    @Override
    public String m_5942_() {
        // Locale.ROOT keeps the decimal separator a dot for the reader. Floats are printed with
        // two decimals, so parsing the text back loses precision: a size of 0.333 comes back as
        // 0.33. The colour is printed as a signed decimal int, so a value carrying alpha 255
        // appears negative.
        return String.format(Locale.ROOT, "%s %d %.2f %d %.2f %.2f %.2f %b %b %b", BuiltInRegistries.f_257034_.m_7981_(this.m_6012_()), this.rgbColor, this.size, this.lifespan, this.rotationSpeed, this.alpha, this.modify, this.staticSize, this.optimized, this.physic);
    }
}
