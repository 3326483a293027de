// Stand-in for Minecraft's Entity: a position, height, look direction and life in a level.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private Level level;
    private Vec3 position;
    private Vec3 look = new Vec3(0, 0, 1);
    /**
     * Fixed here; the game takes the height from the entity type's dimensions.
     */
    private float height = 1.8f;
    private boolean alive = true;

    public Entity(Level level, Vec3 position) {
        this.level = level;
        this.position = position;
    }

    /** position */
    public Vec3 m_20182_() {
        return position;
    }

    /** getBbHeight */
    public float m_20206_() {
        return height;
    }

    /** isAlive */
    public boolean m_6084_() {
        return alive;
    }

    /** getLookAngle */
    public Vec3 m_20154_() {
        return look;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    // The host's part.

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public void setLook(Vec3 look) {
        this.look = look.m_82541_();
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void kill() {
        alive = false;
    }
}
