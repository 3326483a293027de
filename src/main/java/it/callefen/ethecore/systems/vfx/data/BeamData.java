/*
 * Immutable description of a beam drawn between two points, with per-end colors and alpha, width,
 * lifetime, style and an ignoreDepth flag. The shorter constructors fill in defaults and delegate
 * to the full one. The FriendlyByteBuf constructor rebuilds an instance from the bytes write
 * produces, so both must keep one field order. getType reports BEAM, and getOrigin returns the
 * start point, which VFXUtils uses to choose the destination chunk.
 */
package it.callefen.ethecore.systems.vfx.data;

import it.callefen.ethecore.systems.vfx.data.base.IVFXData;
import it.callefen.ethecore.systems.vfx.data.base.VFXType;

import java.awt.Color;

import lombok.Data;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

/**
 * Lombok supplies getters, equals, hashCode and toString; with every field final and the
 * constructors written by hand, no setters or generated constructor appear.
 */
@Data
public class BeamData implements IVFXData {

    private final Vec3 start;
    private final Vec3 end;

    private final Color startColor;
    private final Color endColor;

    private final float width;
    private final int duration;

    private final BeamStyle style;

    private final float alphaStart;
    private final float alphaEnd;

    private final boolean ignoreDepth;

    public BeamData(
            Vec3 start,
            Vec3 end,
            Color startColor,
            Color endColor,
            float width,
            int duration,
            BeamStyle style,
            float alphaStart,
            float alphaEnd,
            boolean ignoreDepth) {
        this.start = start;
        this.end = end;
        this.startColor = startColor;
        this.endColor = endColor;
        this.width = width;
        this.duration = duration;
        this.style = style;
        this.alphaStart = alphaStart;
        this.alphaEnd = alphaEnd;
        this.ignoreDepth = ignoreDepth;
    }

    /**
     * Same as the full constructor with ignoreDepth fixed at false.
     */
    public BeamData(
            Vec3 start,
            Vec3 end,
            Color startColor,
            Color endColor,
            float width,
            int duration,
            BeamStyle style,
            float alphaStart,
            float alphaEnd
    ) {
        this(start,
                end,
                startColor,
                endColor,
                width,
                duration,
                style, alphaStart, alphaEnd, false);
    }


    /**
     * Full opacity at both ends (alpha 1f) and ignoreDepth false.
     */
    public BeamData(
            Vec3 start,
            Vec3 end,
            Color startColor,
            Color endColor,
            float width,
            int duration,
            BeamStyle style
    ) {
        this(start, end, startColor, endColor, width, duration, style, 1f, 1f, false);
    }



    /**
     * Reads in exactly the order write emits: six doubles, two colors, width, duration, style,
     * both alphas, then ignoreDepth.
     */
    public BeamData(FriendlyByteBuf buf) {
        this.start = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        this.end = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());

        // The true flag keeps the alpha byte that getRGB packed, so translucent colors survive the
        // round trip.
        this.startColor = new Color(buf.readInt(), true);
        this.endColor = new Color(buf.readInt(), true);

        this.width = buf.readFloat();
        this.duration = buf.readInt();

        this.style = buf.m_130066_(BeamStyle.class);

        this.alphaStart = buf.readFloat();
        this.alphaEnd = buf.readFloat();
        this.ignoreDepth = buf.readBoolean();
    }

    @Override
    public VFXType getType() {
        return VFXType.BEAM;
    }

    @Override
    public Vec3 getOrigin() {
        return start;
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        // Each point goes out as three doubles in the f_82479_, f_82480_, f_82481_ order that the
        // buffer constructor passes back into Vec3.
        buf.writeDouble(start.f_82479_).writeDouble(start.f_82480_).writeDouble(start.f_82481_);
        buf.writeDouble(end.f_82479_).writeDouble(end.f_82480_).writeDouble(end.f_82481_);

        buf.writeInt(startColor.getRGB());
        buf.writeInt(endColor.getRGB());

        buf.writeFloat(width);
        buf.writeInt(duration);

        buf.m_130068_(style);
        buf.writeFloat(alphaStart);
        buf.writeFloat(alphaEnd);
        buf.writeBoolean(ignoreDepth);
    }

    // =========================
    // STYLE
    // =========================
    public enum BeamStyle {
        STATIC,
        LATERAL,
        FADING,
        CROSS,
        CROSS_LATERAL
    }
}
