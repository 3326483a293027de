/*
 * Carries the settings of a glowing particle and converts them to and from three forms: a
 * named-field Codec, a space-separated text string and a fixed-order binary buffer. The settings
 * are color, size, lifespan, rotation speed, alpha, a modify factor and three flags. The text
 * parser and the buffer reader both rebuild the object through the nine-argument constructor whose
 * fifth parameter is staticSize. Their reads must therefore follow the same order that m_5942_
 * prints and m_7711_ writes. Lombok's @Data supplies the getters that the codec and the provider
 * use.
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

import org.jetbrains.annotations.NotNull;

@Data
public class GlowingParticleData implements ParticleOptions {

    private int rgbColor;
    private float size;
    private int lifespan;
    private float rotationSpeed;
    private float alpha;
    private boolean staticSize;
    /**
     * These defaults apply to every constructor that takes no optimized, physic or modify
     * argument: optimized is true, physic is false and modify is 1.
     */
    private boolean optimized = true;
    private boolean physic = false;
    private float modify = 1f;

    /**
     * Fields are matched by name, so their order in group only decides the order of the lambda's
     * parameters. The lambda hands them to the constructor that takes staticSize fifth, with alpha
     * and modify after it. Every field uses fieldOf, so a map missing any key fails to decode
     * rather than falling back to the field defaults.
     */
    public static final Codec<GlowingParticleData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.INT.fieldOf("rgbColor").forGetter(GlowingParticleData::getRgbColor),
                    Codec.FLOAT.fieldOf("size").forGetter(GlowingParticleData::getSize),
                    Codec.INT.fieldOf("lifespan").forGetter(GlowingParticleData::getLifespan),
                    Codec.FLOAT.fieldOf("rotationSpeed").forGetter(GlowingParticleData::getRotationSpeed),
                    Codec.BOOL.fieldOf("staticSize").forGetter(GlowingParticleData::isStaticSize),
                    Codec.FLOAT.fieldOf("alpha").forGetter(GlowingParticleData::getAlpha),
                    Codec.FLOAT.fieldOf("modify").forGetter(GlowingParticleData::getModify),
                    Codec.BOOL.fieldOf("optimized").forGetter(GlowingParticleData::isOptimized),
                    Codec.BOOL.fieldOf("physic").forGetter(GlowingParticleData::isPhysic)
            ).apply(instance, (rgbColor, size, lifespan, rotationSpeed, staticSize, alpha, modify, optimized, physic) ->
                    new GlowingParticleData(rgbColor, size, lifespan, rotationSpeed, staticSize, alpha, modify, optimized, physic)
            )
    );

    public static final ParticleOptions.Deserializer<GlowingParticleData> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public @NotNull GlowingParticleData m_5739_(@NotNull ParticleType<GlowingParticleData> particleType,
                                                    @NotNull StringReader stringReader) throws CommandSyntaxException {
            // Parses the text after the particle type. It expects nine values, each preceded by
            // exactly one space, in the order rgbColor, size, lifespan, rotationSpeed, alpha,
            // modify, staticSize, optimized, physic. A missing space or an unparsable value throws
            // CommandSyntaxException.
            stringReader.expect(' ');
            int rgbColor = stringReader.readInt();
            stringReader.expect(' ');
            float size = stringReader.readFloat();
            stringReader.expect(' ');
            int lifespan = stringReader.readInt();
            stringReader.expect(' ');
            float rotationSpeed = stringReader.readFloat();
            stringReader.expect(' ');
            float alpha = stringReader.readFloat();
            stringReader.expect(' ');
            float modify = stringReader.readFloat();
            stringReader.expect(' ');
            // The booleans come last in the text, but staticSize is passed fifth to the
            // constructor, because that follows the constructor's parameter order and not the read
            // order.
            boolean staticSize = stringReader.readBoolean();
            stringReader.expect(' ');
            boolean optimized = stringReader.readBoolean();
            stringReader.expect(' ');
            boolean physic = stringReader.readBoolean();
            return new GlowingParticleData(rgbColor, size, lifespan, rotationSpeed, staticSize, alpha, modify, optimized, physic);
        }

        @Override
        public @NotNull GlowingParticleData m_6507_(@NotNull ParticleType<GlowingParticleData> particleType,
                                                    @NotNull FriendlyByteBuf friendlyByteBuf) {
            // Reads in the exact order m_7711_ writes: int, float, int, float, float, float, then
            // three booleans. A change on either side must be mirrored on the other, or every
            // later field is misread.
            int rgbColor = friendlyByteBuf.readInt();
            float size = friendlyByteBuf.readFloat();
            int lifespan = friendlyByteBuf.readInt();
            float rotationSpeed = friendlyByteBuf.readFloat();
            float alpha = friendlyByteBuf.readFloat();
            float modify = friendlyByteBuf.readFloat();
            boolean staticSize = friendlyByteBuf.readBoolean();
            boolean optimized = friendlyByteBuf.readBoolean();
            boolean physic = friendlyByteBuf.readBoolean();
            return new GlowingParticleData(rgbColor, size, lifespan, rotationSpeed, staticSize, alpha, modify, optimized, physic);
        }
    };

    /**
     * Constructors without a staticSize argument set it to true, and those taking a boolean named
     * small store it in staticSize. Constructors without an alpha argument use 1.
     */
    public GlowingParticleData(int color, float size, int lifespan, float rotationSpeed, float alpha) {
        this.rgbColor = color;
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = alpha;
        this.staticSize = true;
    }

    /**
     * Color.getRGB packs alpha into the top byte, so an opaque color yields a negative int; for
     * example, red is 0xFFFF0000, which is -65536.
     */
    public GlowingParticleData(Color color, float size, int lifespan, float rotationSpeed) {
        this.rgbColor = color.getRGB();
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = 1F;
        this.staticSize = true;
    }

    public GlowingParticleData(int color, float size, int lifespan, float rotationSpeed) {
        this.rgbColor = color;
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = 1F;
        this.staticSize = true;
    }

    public GlowingParticleData(Color color, float size, int lifespan, float rotationSpeed, boolean small) {
        this.rgbColor = color.getRGB();
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = 1F;
        this.staticSize = small;
    }

    public GlowingParticleData(int color, float size, int lifespan, float rotationSpeed, boolean small) {
        this.rgbColor = color;
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = 1F;
        this.staticSize = small;
    }

    public GlowingParticleData(int color, float size, int lifespan, float rotationSpeed, float alpha, boolean small, boolean optimized, boolean physic) {
        this.rgbColor = color;
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = alpha;
        this.staticSize = small;
        this.optimized = optimized;
        this.physic = physic;
    }

    /**
     * This has the same parameter types as the constructor below but in a different order. Java
     * chooses between the two by the type in the fifth position: a float selects this one, and a
     * boolean selects the one where staticSize comes before alpha and modify.
     */
    public GlowingParticleData(int color, float size, int lifespan, float rotationSpeed, float alpha, float modify, boolean small, boolean optimized, boolean physic) {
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

    public GlowingParticleData(int rgbColor, float size, int lifespan, float rotationSpeed, boolean staticSize,
                               float alpha, float modify, boolean optimized, boolean physic) {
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

    public GlowingParticleData setOptimized(boolean optimized) {
        this.optimized = optimized;
        return this;
    }

    public GlowingParticleData setPhysic(boolean physic) {
        this.physic = physic;
        return this;
    }

    public GlowingParticleData(int color, float size, int lifespan, float rotationSpeed, boolean small, float alpha) {
        this.rgbColor = color;
        this.size = size;
        this.lifespan = lifespan;
        this.rotationSpeed = rotationSpeed;
        this.alpha = alpha;
        this.staticSize = small;
    }

    /**
     * Sets only modify and the two flags. Color, size, lifespan, rotationSpeed and alpha stay 0,
     * and staticSize stays false.
     */
    public GlowingParticleData(float modify, boolean optimized, boolean physic) {
        this.modify = modify;
        this.optimized = optimized;
        this.physic = physic;
    }

    @Override
    public @Nonnull ParticleType<GlowingParticleData> m_6012_() {
        // Looks up the registered type on each call instead of caching it.
        return ParticleRegistry.GLOW_PARTICLE.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        // The layout is six four-byte numbers followed by three one-byte booleans, 27 bytes in
        // all, and m_6507_ reads it back in the same order.
        buffer.writeInt(this.rgbColor);
        buffer.writeFloat(this.size);
        buffer.writeInt(this.lifespan);
        buffer.writeFloat(this.rotationSpeed);
        buffer.writeFloat(this.alpha);
        buffer.writeFloat(this.modify);
        buffer.writeBoolean(this.staticSize);
        buffer.writeBoolean(this.optimized);
        buffer.writeBoolean(this.physic);
    }

    @Override
    public @NotNull String m_5942_() {
        // Locale.ROOT keeps the decimal separator a dot, so readFloat can parse the output. Floats
        // are printed with two decimals, so a text round trip loses precision: a size of 0.125
        // becomes 0.13. The first token is the key the registry gives for this particle's type,
        // followed by the nine values in the order m_5739_ reads them.
        return String.format(Locale.ROOT, "%s %d %.2f %d %.2f %.2f %.2f %b %b %b",
                BuiltInRegistries.f_257034_.m_7981_(this.m_6012_()), this.rgbColor, this.size,
                this.lifespan, this.rotationSpeed, this.alpha, this.modify, this.staticSize, this.optimized, this.physic);
    }
}
