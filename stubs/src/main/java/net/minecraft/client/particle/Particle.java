// Stand-in for Minecraft's Particle: position, motion, age and colour of one client particle.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Particle {
    protected static final Random RANDOM = new Random();
    /** level */
    protected final ClientLevel f_107208_;
    /** xo, yo, zo */
    protected double f_107209_, f_107210_, f_107211_;
    /** x, y, z */
    protected double f_107212_, f_107213_, f_107214_;
    /** xd, yd, zd */
    protected double f_107215_, f_107216_, f_107217_;
    /** hasPhysics */
    protected boolean f_107219_ = true;
    /** age, lifetime */
    protected int f_107224_, f_107225_ = 20;
    /** gravity */
    protected float f_107226_;
    /** rCol, gCol, bCol, alpha */
    protected float f_107227_ = 1, f_107228_ = 1, f_107229_ = 1, f_107230_ = 1;
    /** roll, oRoll */
    protected float f_107231_, f_107204_;
    protected float bbWidth = 0.2f, bbHeight = 0.2f;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        m_107264_(x, y, z);
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
    }

    /** tick */
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= 0.98;
        f_107216_ *= 0.98;
        f_107217_ *= 0.98;
    }

    /** render */
    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks);

    /** getRenderType */
    public abstract ParticleRenderType m_7556_();

    /** move: with physics, a step into a solid block is stopped on that axis and its speed zeroed. */
    public void m_6257_(double dx, double dy, double dz) {
        if (f_107219_) {
            if (blocked(f_107212_, f_107213_ + dy, f_107214_)) { dy = 0; f_107216_ = 0; }
            if (blocked(f_107212_ + dx, f_107213_ + dy, f_107214_)) { dx = 0; f_107215_ = 0; }
            if (blocked(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz)) { dz = 0; f_107217_ = 0; }
        }
        m_107264_(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz);
    }

    private boolean blocked(double x, double y, double z) {
        BlockState state = f_107208_.m_8055_(BlockPos.m_274561_(x, y, z));
        return !state.m_60795_() && state.m_280296_();
    }

    /** setPos */
    public void m_107264_(double x, double y, double z) {
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
    }

    /** setSize */
    protected void m_107250_(float width, float height) {
        bbWidth = width;
        bbHeight = height;
    }

    /** remove */
    public void m_107274_() {
        removed = true;
    }

    /** isAlive */
    public boolean m_107276_() {
        return !removed;
    }

    /** getLightColor: full bright in the stand-in, which has no light engine. */
    protected int m_6355_(float partialTick) {
        return 15728880;
    }

    // The host's part: read-outs for the launcher and tests.

    public double getX() { return f_107212_; }
    public double getY() { return f_107213_; }
    public double getZ() { return f_107214_; }
    public double getYd() { return f_107216_; }
    public int getAge() { return f_107224_; }
}
