/*
 * Immutable description of a stream effect travelling from start to target, with one color, speed,
 * width, trail size, duration, a path shape from StreamPathType and a seed. getType reports STREAM
 * and getOrigin returns start, the point VFXUtils uses to pick the chunk. write and the
 * FriendlyByteBuf constructor keep the same field order, ending with the enum and the long seed.
 */
package it.callefen.ethecore.systems.vfx.data;

import it.callefen.ethecore.systems.vfx.data.base.IVFXData;
import it.callefen.ethecore.systems.vfx.data.base.VFXType;

import java.awt.Color;

import lombok.Data;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

@Data
public class StreamData implements IVFXData {

    private final Vec3 start;
    private final Vec3 target;

    private final Color color;

    private final float speed;
    private final float width;

    private final int trailSize;
    private final int duration;

    private final StreamPathType pathType;

    /**
     * Kept as a raw long and sent unchanged, so every receiver decodes the same value the sender
     * set.
     */
    private final long seed;

    public StreamData(Vec3 start, Vec3 target, Color color, float speed, float width, int trailSize, int duration, StreamPathType pathType, long seed) {
        this.start = start;
        this.target = target;
        this.color = color;
        this.speed = speed;
        this.width = width;
        this.trailSize = trailSize;
        this.duration = duration;
        this.pathType = pathType;
        this.seed = seed;
    }

    public StreamData(FriendlyByteBuf buf) {
        this.start = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        this.target = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        // Built without the alpha flag, so the stream color arrives opaque whatever alpha getRGB
        // carried.
        this.color = new Color(buf.readInt());
        this.speed = buf.readFloat();
        this.width = buf.readFloat();
        this.trailSize = buf.readInt();
        this.duration = buf.readInt();
        // pathType is read through m_130066_ at the same position where write calls m_130068_;
        // reordering either side shifts every later field, including the seed.
        this.pathType = buf.m_130066_(StreamPathType.class);
        this.seed = buf.readLong();
    }

    @Override
    public VFXType getType() {
        return VFXType.STREAM;
    }

    @Override
    public Vec3 getOrigin() {
        return start;
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeDouble(start.f_82479_).writeDouble(start.f_82480_).writeDouble(start.f_82481_);
        buf.writeDouble(target.f_82479_).writeDouble(target.f_82480_).writeDouble(target.f_82481_);
        buf.writeInt(color.getRGB());
        buf.writeFloat(speed);
        buf.writeFloat(width);
        buf.writeInt(trailSize);
        buf.writeInt(duration);
        buf.m_130068_(pathType);
        buf.writeLong(seed);
    }

    // =========================
    // PATH TYPE
    // =========================
    public enum StreamPathType {
        DIRECT,
        SPIRAL,
        DNA,
        VORTEX,
        BEZIER,
        WAVE,
        ARC,
        CHAOTIC
    }
}
