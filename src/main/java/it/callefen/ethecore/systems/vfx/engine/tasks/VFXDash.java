/*
 * Leaves a trail of smoke and spark particles along a moving entity for a fixed number of ticks,
 * then fires a final burst of 12 sparks. Each tick it compares the tracked point (0.45 of m_20206_
 * above m_20182_) with the previous tick's point. It emits particles only when that difference is
 * large enough. create wraps construction and submission to VFXEngine.
 */
package it.callefen.ethecore.systems.vfx.engine.tasks;

import it.callefen.ethecore.systems.particles.data.GlowSmokeParticleData;
import it.callefen.ethecore.systems.particles.data.GlowingParticleData;
import it.callefen.ethecore.systems.vfx.engine.VFXEngine;
import it.callefen.ethecore.systems.vfx.engine.data.VFXTask;

import java.awt.Color;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class VFXDash implements VFXTask {

    /**
     * Shared by every dash, so jitter is not reproducible per effect.
     */
    private static final Random RND = new Random();

    private final Entity target;
    private final int maxAge;
    private final Color sparkColor;
    private final Color smokeColor;

    /**
     * Starts at the constructor's point, so the first tick measures movement since creation.
     */
    private Vec3 prev;
    /**
     * Holds the latest movement that passed the threshold; the final burst aims along it.
     */
    private Vec3 lastMove = Vec3.f_82478_;
    private int age = 0;
    private boolean done = false;

    public VFXDash(Entity target, int ticks, Color sparkColor, Color smokeColor) {
        this.target = target;
        // Clamped to at least 1, so ticks of 0 or below still run one tick and then burst.
        this.maxAge = Math.max(1, ticks);
        this.sparkColor = sparkColor;
        this.smokeColor = smokeColor;
        // A null target yields f_82478_ here; tick ends the task on its first call without using
        // prev.
        this.prev = target != null ? target.m_20182_().m_82520_(0, target.m_20206_() * 0.45, 0) : Vec3.f_82478_;
    }

    /**
     * Submit a new dash effect to the engine.
     */
    public static void create(Entity target, int ticks, Color sparkColor, Color smokeColor) {
        VFXEngine.submit(new VFXDash(target, ticks, sparkColor, smokeColor));
    }

    @Override
    public void tick() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // These exits set done without the final burst.
        if (level == null || target == null || !target.m_6084_()) {
            done = true;
            return;
        }

        Vec3 cur = target.m_20182_().m_82520_(0, target.m_20206_() * 0.45, 0);
        Vec3 move = cur.m_82546_(prev);

        // Below 0.002 nothing is emitted this tick and lastMove keeps its older value.
        if (move.m_82556_() > 0.002) {
            lastMove = move;

            int steps = 4;
            for (int step = 0; step < steps; step++) {
                // With 4 steps, t takes 0, 0.25, 0.5 and 0.75, never 1.
                double t = (double) step / steps;
                Vec3 p = prev.m_165921_(cur, t);

                // Jitter of up to ±0.35 on each axis, shared by the smoke and the spark at the
                // same sample.
                double sx = (RND.nextDouble() - 0.5) * 0.7;
                double sy = (RND.nextDouble() - 0.5) * 0.7;
                double sz = (RND.nextDouble() - 0.5) * 0.7;

                // Horizontal velocity is -0.15 times the x and z of move, and y is a fixed 0.015.
                level.m_6493_(
                        new GlowSmokeParticleData(smokeColor.getRGB(), 0.28f, 10, 0.02f, 1.3f, false, true, false),
                        true,
                        p.f_82479_ + sx, p.f_82480_ + sy, p.f_82481_ + sz,
                        -move.f_82479_ * 0.15, 0.015, -move.f_82481_ * 0.15
                );

                level.m_6493_(
                        new GlowingParticleData(sparkColor, 0.20f, 6, 0.03f),
                        true,
                        p.f_82479_ + sx, p.f_82480_ + sy, p.f_82481_ + sz,
                        -move.f_82479_ * 0.20, 0.01, -move.f_82481_ * 0.20
                );
            }
        }

        // prev advances every tick, even when nothing was emitted.
        prev = cur;
        age++;

        // Runs on the tick age reaches maxAge. With ticks=10, the tenth tick emits its trail, then
        // the burst, then sets done.
        if (age >= maxAge) {
            // lastMove only receives values above 0.002 on this same measure, so m_20154_ is used
            // only while lastMove still holds its initial f_82478_.
            Vec3 dir = lastMove.m_82556_() > 0.001 ? lastMove.m_82541_() : target.m_20154_().m_82541_();
            for (int i = 0; i < 12; i++) {
                double spread = 0.14;
                // Each velocity is dir scaled by 0.18, or 0.12 for y, plus up to ±0.07 of random
                // spread.
                double vx = dir.f_82479_ * 0.18 + (RND.nextDouble() - 0.5) * spread;
                double vy = dir.f_82480_ * 0.12 + (RND.nextDouble() - 0.5) * spread;
                double vz = dir.f_82481_ * 0.18 + (RND.nextDouble() - 0.5) * spread;
                level.m_6493_(
                        new GlowingParticleData(sparkColor, 0.22f, 8, 0.03f),
                        true,
                        cur.f_82479_, cur.f_82480_, cur.f_82481_,
                        vx, vy, vz
                );
            }
            done = true;
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }
}
