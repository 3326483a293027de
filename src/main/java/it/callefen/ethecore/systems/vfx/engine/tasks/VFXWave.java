package it.callefen.ethecore.systems.vfx.engine.tasks;

import it.callefen.ethecore.systems.vfx.engine.VFXEngine;
import it.callefen.ethecore.systems.vfx.engine.data.Easing;
import it.callefen.ethecore.systems.vfx.engine.data.VFXTask;

import java.util.Random;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

/**
 * An effect that creates an expanding wave/shockwave from a center position.
 * Particles spread outward in a circle on a plane defined by the normal.
 * Supports expanding radius over time with easing functions.
 * Both particle and smoke generators receive direction info for flexible rendering.
 */
public class VFXWave implements VFXTask {

    private static final Random RND = new Random();

    // === properties === //
    private Vec3 pos;
    private Vec3 normal = new Vec3(0, 1, 0);
    private double startR = 0.3;
    private double endR = 3.0;
    private int time = 6;
    private int steps = 24;
    private double speed = 0.04;
    private Easing ease = Easing.OUT_CUBIC;  // default: decelerate outward
    private BiFunction<Vec3, Vec3, ParticleOptions> particle;
    private BiFunction<Vec3, Vec3, ParticleOptions> smoke;
    private int age = 0;
    private boolean done = false;

    private VFXWave() {}

    public static VFXWave create() { return new VFXWave(); }

    /**
     * Sets the wave center position.
     * @param pos The world position of the wave origin.
     * @return The builder for chaining.
     */
    public VFXWave pos(Vec3 pos) {
        this.pos = pos;
        return this;
    }

    /**
     * Sets the normal (orientation) of the wave plane.
     * Default is UP (0,1,0) for horizontal waves.
     * @param normal The direction vector (will be normalized).
     * @return The builder for chaining.
     */
    public VFXWave normal(Vec3 normal) {
        // Stored at unit length, so the 0.95 threshold in tick compares a true direction
        // component.
        this.normal = normal.m_82541_();
        return this;
    }

    /**
     * A wave that expands from startRadius to endRadius.
     * @param start Initial radius in blocks.
     * @param end Final radius in blocks.
     * @return The builder for chaining.
     */
    public VFXWave radius(double start, double end) {
        this.startR = start;
        // An end smaller than start gives a shrinking ring.
        this.endR = end;
        return this;
    }

    /**
     * Duration in ticks.
     * @param ticks Number of ticks (min 1).
     * @return The builder for chaining.
     */
    public VFXWave time(int ticks) {
        // Keeping time at 1 or more means tick always finishes, after exactly time calls.
        this.time = Math.max(1, ticks);
        return this;
    }

    /**
     * Number of particles arranged in a circle (min 6).
     * @param count Number of points on the circle.
     * @return The builder for chaining.
     */
    public VFXWave steps(int count) {
        this.steps = Math.max(6, count);
        return this;
    }

    /**
     * Speed of outward particle movement.
     * @param outSpeed Outward velocity magnitude.
     * @return The builder for chaining.
     */
    public VFXWave speed(double outSpeed) {
        this.speed = outSpeed;
        return this;
    }

    /**
     * Easing function for radius progression.
     * Default is OUT_CUBIC (fast expansion then slowing).
     * @param ease The easing function.
     * @return The builder for chaining.
     */
    public VFXWave ease(Easing ease) {
        this.ease = ease;
        return this;
    }

    /**
     * Visible particle supplier: (pos, direction) -> ParticleOptions.
     * Called for each particle with its position and outward direction.
     * Return null to skip spawning.
     * @param factory The particle factory function.
     * @return The builder for chaining.
     */
    public VFXWave particle(BiFunction<Vec3, Vec3, ParticleOptions> factory) {
        this.particle = factory;
        return this;
    }

    /**
     * Smoke particle supplier: (pos, direction) -> ParticleOptions.
     * Called for every other point with its position and outward direction.
     * Return null to skip spawning.
     * @param factory The particle factory function.
     * @return The builder for chaining.
     */
    public VFXWave smoke(BiFunction<Vec3, Vec3, ParticleOptions> factory) {
        this.smoke = factory;
        return this;
    }

    /**
     * Submits the wave effect to the engine.
     */
    public void start() {
        // Without a position or at least one factory, nothing is submitted and no error is raised.
        if (pos == null || (particle == null && smoke == null)) {
            return;  // need position and at least one factory
        }
        VFXEngine.submit(this);
    }

    @Override
    public void tick() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            done = true;
            return;
        }
        // Progress [0..1]
        float t = time <= 1 ? 1f : (float) age / (time - 1);
        double r = startR + (endR - startR) * ease.ease(t);
        // Orthonormal basis for the plane
        Vec3 ref = Math.abs(normal.f_82480_) < 0.95 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 right = normal.m_82537_(ref).m_82541_();
        // right and forward are both perpendicular to normal, so the ring lies in the plane the
        // normal defines.
        Vec3 forward = right.m_82537_(normal).m_82541_();
        // Random rotation offset to avoid axis-aligned patterns
        double shift = RND.nextDouble() * (Math.PI * 2.0 / steps);
        for (int i = 0; i < steps; i++) {
            double a = Math.PI * 2.0 * i / steps + shift;
            Vec3 dir = right.m_82490_(Math.cos(a)).m_82549_(forward.m_82490_(Math.sin(a)));
            Vec3 p = pos.m_82549_(dir.m_82490_(r));
            // Particle
            if (particle != null) {
                ParticleOptions po = particle.apply(p, dir);
                if (po != null) {
                    Vec3 v = dir.m_82490_(speed);
                    // The 0.01 lift is added along world Y whatever the normal, so tilted waves
                    // still drift upward.
                    level.m_6493_(po, true, p.f_82479_, p.f_82480_, p.f_82481_, v.f_82479_, v.f_82480_ + 0.01, v.f_82481_);
                }
            }
            // Smoke
            if (smoke != null && (i % 2 == 0)) {
                ParticleOptions so = smoke.apply(p, dir);
                if (so != null) {
                    // Smoke moves outward at half the particle speed and gets a slightly larger
                    // lift of 0.015.
                    Vec3 v = dir.m_82490_(speed * 0.5);
                    level.m_6493_(so, true, p.f_82479_, p.f_82480_, p.f_82481_, v.f_82479_, v.f_82480_ + 0.015, v.f_82481_);
                }
            }
        }
        age++;
        if (age >= time) {
            done = true;
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }
}
