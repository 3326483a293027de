// Stand-in for Minecraft's Camera: a position and a rotation from yaw and pitch (degrees, yaw 0
// looking at +z, positive pitch looking down).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private boolean initialized;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);

    /** The host's part. */
    public void setup(Vec3 position, float yaw, float pitch) {
        this.position = position;
        rotation.rotationYXZ((float) Math.toRadians(-yaw), (float) Math.toRadians(pitch), 0);
        forwards.set(0, 0, 1).rotate(rotation);
        up.set(0, 1, 0).rotate(rotation);
        left.set(1, 0, 0).rotate(rotation);
        initialized = true;
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    /** isInitialized */
    public boolean m_90593_() {
        return initialized;
    }

    /** rotation */
    public Quaternionf m_253121_() {
        return rotation;
    }

    /** getLookVector */
    public Vector3f m_253058_() {
        return forwards;
    }

    /** getUpVector */
    public Vector3f m_253028_() {
        return up;
    }

    /** getLeftVector */
    public Vector3f m_252775_() {
        return left;
    }
}
