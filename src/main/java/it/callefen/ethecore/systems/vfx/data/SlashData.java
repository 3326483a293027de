/*
 * Immutable description of a slash effect placed at origin, described by direction and normal
 * vectors, inner and outer radii, a sweep angle in degrees, core and edge colors and a duration.
 * getType reports CUSTOM rather than a slash-specific kind, and getOrigin returns origin. write
 * and the FriendlyByteBuf constructor mirror each other field by field, so adding a field means
 * changing both at the same position.
 */
package it.callefen.ethecore.systems.vfx.data;

import it.callefen.ethecore.systems.vfx.data.base.IVFXData;
import it.callefen.ethecore.systems.vfx.data.base.VFXType;

import java.awt.Color;

import lombok.Data;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

@Data
public class SlashData implements IVFXData {

    private final Vec3 origin;
    private final Vec3 direction;
    private final Vec3 normal;
    private final float innerRadius;
    private final float outerRadius;
    private final float angleDegrees;
    private final Color coreColor;
    private final Color edgeColor;
    private final int duration;

    /**
     * Values are stored as given; direction and normal are not normalized or checked here.
     */
    public SlashData(Vec3 origin, Vec3 direction, Vec3 normal, float innerRadius, float outerRadius,
                     float angleDegrees, Color coreColor, Color edgeColor, int duration) {
        this.origin = origin;
        this.direction = direction;
        this.normal = normal;
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
        this.angleDegrees = angleDegrees;
        this.coreColor = coreColor;
        this.edgeColor = edgeColor;
        this.duration = duration;
    }

    /**
     * Reads nine doubles for the three vectors, three floats, two ARGB ints and the duration,
     * matching write.
     */
    public SlashData(FriendlyByteBuf buf) {
        this.origin = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        this.direction = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        this.normal = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        this.innerRadius = buf.readFloat();
        this.outerRadius = buf.readFloat();
        this.angleDegrees = buf.readFloat();
        // Passing true keeps the alpha byte, so core and edge can be translucent after decoding.
        this.coreColor = new Color(buf.readInt(), true);
        this.edgeColor = new Color(buf.readInt(), true);
        this.duration = buf.readInt();
    }

    @Override
    public VFXType getType() {
        return VFXType.CUSTOM;
    }

    @Override
    public Vec3 getOrigin() {
        return origin;
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        // Vector components go out in f_82479_, f_82480_, f_82481_ order, the same order the
        // constructor hands them to Vec3.
        buf.writeDouble(origin.f_82479_).writeDouble(origin.f_82480_).writeDouble(origin.f_82481_);
        buf.writeDouble(direction.f_82479_).writeDouble(direction.f_82480_).writeDouble(direction.f_82481_);
        buf.writeDouble(normal.f_82479_).writeDouble(normal.f_82480_).writeDouble(normal.f_82481_);
        buf.writeFloat(innerRadius);
        buf.writeFloat(outerRadius);
        buf.writeFloat(angleDegrees);
        buf.writeInt(coreColor.getRGB());
        buf.writeInt(edgeColor.getRGB());
        buf.writeInt(duration);
    }
}
