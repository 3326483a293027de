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
 * Engine procedurale per slash arcs con 3 layer:
 *
 *  1. BLADE    — lama brillante lungo l'arco
 *  2. TRAIL    — scia dietro la lama
 *  3. SPARKS   — spray di scintille alle estremità dell'arco
 *
 * Usage:
 *   VFXSlash.create()
 *       .origin(player.position().add(0, 1.5, 0))
 *       .direction(player.getLookAngle())
 *       .plane(new Vec3(0, 1, 0))          // normal (horizontal slash)
 *       .angle(110)                         // total arc degrees
 *       .radius(0.8, 3.2)                   // start → end
 *       .duration(6)
 *       .steps(40)                          // interpolation steps along arc
 *       .blade((pos, w) -> ...)
 *       .trail((pos, w) -> ...)
 *       .sparks((pos, vel) -> ...)
 *       .start();
 */
public class VFXSlash implements VFXTask {

    private static final Random RND = new Random();

    // Config
    private Vec3 origin;
    private Vec3 direction;     // heading du slash
    private Vec3 normal;        // rotation plane (default = verticale)
    private double arcAngle = Math.toRadians(110);
    private double startRadius = 0.5;
    private double endRadius = 3.2;
    private int duration = 5;
    private int arcSteps = 36;

    private BiFunction<Vec3, Float, ParticleOptions> bladeParticle;   // (pos, weight) → particle
    private BiFunction<Vec3, Float, ParticleOptions> trailParticle;   // (pos, weight) → particle
    private BiFunction<Vec3, Vec3, ParticleOptions> sparkParticle;    // (pos, vel) → particle

    private int age = 0;
    private boolean finished = false;

    /**
     * Instances come only from create() and the fluent setters.
     */
    private VFXSlash() {}

    public static VFXSlash create() { return new VFXSlash(); }

    public VFXSlash origin(Vec3 pos)                       { this.origin = pos; return this; }
    public VFXSlash direction(Vec3 lookDir)                { this.direction = lookDir.m_82541_(); return this; }
    public VFXSlash plane(Vec3 planeNormal)                { this.normal = planeNormal.m_82541_(); return this; }
    public VFXSlash angle(double degrees)                  { this.arcAngle = Math.toRadians(degrees); return this; }
    public VFXSlash radius(double start, double end)       { this.startRadius = start; this.endRadius = end; return this; }
    public VFXSlash duration(int ticks)                    { this.duration = Math.max(1, ticks); return this; }
    /**
     * The arc always has at least 8 steps.
     */
    public VFXSlash steps(int pointsOnArc)                 { this.arcSteps = Math.max(8, pointsOnArc); return this; }

    /** parametro: peso 0..1, massimo al centro dell'arco e 0 alle estremità */
    public VFXSlash blade(BiFunction<Vec3, Float, ParticleOptions> factory)    { this.bladeParticle = factory; return this; }
    public VFXSlash trail(BiFunction<Vec3, Float, ParticleOptions> factory)    { this.trailParticle = factory; return this; }
    /** vel = recommended particle velocity (scatter direction) */
    public VFXSlash sparks(BiFunction<Vec3, Vec3, ParticleOptions> factory)    { this.sparkParticle = factory; return this; }

    public void start() {
        // Without origin, direction or a blade factory the slash is silently never submitted.
        // Trail and sparks are optional.
        if (origin == null || direction == null || bladeParticle == null) return;
        if (normal == null) {
            // normale di default = orizzontale e perpendicolare a direction
            Vec3 up = new Vec3(0, 1, 0);
            // The default normal is perpendicular to both direction and up. A near-vertical
            // direction makes this near zero, so the x axis is used instead.
            normal = direction.m_82537_(up).m_82541_();
            if (normal.m_82556_() < 1e-3) normal = new Vec3(1, 0, 0);
        }
        VFXEngine.submit(this);
    }

    @Override
    public void tick() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) { finished = true; return; }

        // Progress reaches only (duration-1)/duration, for example 0.8 with duration 5. The radius
        // therefore stops short of endRadius.
        float progress = (float) age / duration;
        float ease = Easing.OUT_CUBIC.ease(progress);

        double radius = startRadius + (endRadius - startRadius) * ease;

        // Costruisci asse destra del piano arco
        Vec3 forward = direction;
        Vec3 right = forward.m_82537_(normal).m_82541_();

        // Angolo iniziale simmetrico: -halfArc a +halfArc
        double halfAngle = arcAngle * 0.5;

        // arcSteps + 1 points are drawn, so both arc tips are included.
        for (int i = 0; i <= arcSteps; i++) {
            float t = (float) i / arcSteps;
            double currentAngle = -halfAngle + arcAngle * t;

            // Posizione lungo l'arco sul piano arco-forward
            double cos = Math.cos(currentAngle);
            double sin = Math.sin(currentAngle);
            Vec3 arcDir = forward.m_82490_(cos).m_82549_(right.m_82490_(sin)).m_82541_();
            Vec3 pos = origin.m_82549_(arcDir.m_82490_(radius));

            // Weight: più forte al centro dell'arco (t=0.5)
            float centerWeight = 1.0f - (float) Math.pow(Math.abs(t - 0.5f) * 2.0f, 2.0);

            // BLADE — sempre
            ParticleOptions bo = bladeParticle.apply(pos, centerWeight);
            // A null from a factory skips that point.
            if (bo != null) level.m_6493_(bo, true, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0, 0);

            // TRAIL — ogni 2 step
            if (trailParticle != null && i % 2 == 0) {
                ParticleOptions to = trailParticle.apply(pos, centerWeight);
                if (to != null) level.m_6493_(to, true, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0, 0);
            }

            // SPARKS — alle estremità dell'arco + random
            if (sparkParticle != null && (i == 0 || i == arcSteps || (i % 6 == 0 && RND.nextFloat() < 0.25f))) {
                // Sparks move outward along the arc at 0.08–0.16. Vertical jitter runs from -0.015
                // to +0.035, biased upward.
                Vec3 sparkVelocity = arcDir.m_82490_(0.08 + RND.nextDouble() * 0.08)
                        .m_82520_(0, (RND.nextDouble() - 0.3) * 0.05, 0);
                ParticleOptions so = sparkParticle.apply(pos, sparkVelocity);
                if (so != null) level.m_6493_(so, true, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        sparkVelocity.f_82479_, sparkVelocity.f_82480_, sparkVelocity.f_82481_);
            }
        }

        // The slash draws exactly duration ticks.
        age++;
        if (age >= duration) finished = true;
    }

    @Override
    public boolean isDone() { return finished; }
}
