/*
 * Immutable description of a fog zone given by a center and radius, two colors and a duration,
 * reported as FOG_ZONE with the center as origin. write and the FriendlyByteBuf constructor share
 * one field order: three doubles, a float, two color ints and a final duration int.
 */
package it.callefen.ethecore.systems.vfx.data;

import it.callefen.ethecore.systems.vfx.data.base.IVFXData;
import it.callefen.ethecore.systems.vfx.data.base.VFXType;

import java.awt.Color;

import lombok.Data;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

@Data
public class FogData implements IVFXData {

    private final Vec3 center;
    private final float radius;
    private final Color color;
    private final Color color2;
    private final int duration;

    /**
     * Single-color form: color2 is set to the same Color instance as color.
     */
    public FogData(Vec3 center, float radius, Color color, int duration) {
        this.center = center;
        this.radius = radius;
        this.color = color;
        this.color2 = color;
        this.duration = duration;
    }

    public FogData(Vec3 center, float radius, Color color, Color color2, int duration) {
        this.center = center;
        this.radius = radius;
        this.color = color;
        this.color2 = color2;
        this.duration = duration;
    }

    public FogData(FriendlyByteBuf buf) {
        this.center = new Vec3(
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble()
        );
        this.radius = buf.readFloat();
        // Color(int) ignores the top byte, so any alpha written by getRGB is dropped and both
        // colors arrive opaque.
        this.color = new Color(buf.readInt());
        this.color2 = new Color(buf.readInt());
        this.duration = buf.readInt();
    }

    @Override
    public VFXType getType() {
        return VFXType.FOG_ZONE;
    }

    @Override
    public Vec3 getOrigin() {
        return center;
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeDouble(center.f_82479_)
                .writeDouble(center.f_82480_)
                .writeDouble(center.f_82481_);

        buf.writeFloat(radius);
        // getRGB packs alpha in the high byte together with red, green and blue, giving one int
        // per color.
        buf.writeInt(color.getRGB());
        buf.writeInt(color2.getRGB());
        buf.writeInt(duration);
    }
}
