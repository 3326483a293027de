/*
 * Moves count points around the target on every call, evenly spaced on a circle of radius at
 * height above the position read from the target. Each point emits a bright head, a tail particle
 * between its previous and current spot, and smoke on even ages. Because the base is re-read on
 * each call, the ring follows the target, while prev keeps one earlier position per point for the
 * tail.
 */
package it.callefen.ethecore.systems.vfx.engine.tasks;

import it.callefen.ethecore.systems.particles.data.GlowSmokeParticleData;
import it.callefen.ethecore.systems.particles.data.GlowingParticleData;
import it.callefen.ethecore.systems.vfx.engine.VFXEngine;
import it.callefen.ethecore.systems.vfx.engine.data.VFXTask;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Anello orbitale continuo di luce intorno a un entity.
 * Ogni punto lascia una coda di particelle (scia in rotazione) e
 * ogni due tick emette un filo di fumo.
 *
 * Esempio:
 *   VFXOrbit.create(player, 6, 1.1, 0.7, 0.12, 100, new Color(0xFFFFFF), new Color(0xFFD86B));
 */
public class VFXOrbit implements VFXTask {

    private final Entity target;
    private final int count;
    private final double radius;
    private final double height;
    private final double speed;
    private final int maxAge;
    private final Color core;
    private final Color tail;

    private final Vec3[] prev;
    private double angle = 0;
    private int age = 0;
    private boolean done = false;

    public VFXOrbit(Entity target, int count, double radius, double height,
                    double speed, int ticks, Color core, Color tail) {
        this.target = target;
        this.count = Math.max(1, count);
        this.radius = radius;
        this.height = height;
        this.speed = speed;
        // Not clamped: with ticks of 0 or less, the task still runs one call before ending.
        this.maxAge = ticks;
        this.core = core;
        this.tail = tail;
        // One slot per point. The slots start null, so the first call draws no tails.
        this.prev = new Vec3[this.count];
    }

    public static void create(Entity target, int count, double radius, double height,
                              double speed, int ticks, Color core, Color tail) {
        VFXEngine.submit(new VFXOrbit(target, count, radius, height, speed, ticks, core, tail));
    }

    @Override
    public void tick() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || target == null || !target.m_6084_()) { done = true; return; }

        Vec3 base = target.m_20182_();
        angle += speed;

        for (int i = 0; i < count; i++) {
            // Points are 2π/count apart, e.g. 60 degrees for count 6, and the whole ring turns by
            // speed radians per call.
            double a = angle + Math.PI * 2 * i / count;
            // Bob stays within ±0.18 and cycles twice per revolution. It is offset by the index i
            // in radians, so the points do not rise together.
            double bob = Math.sin(a * 2.0 + i) * 0.18;  // ondeggiamento verticale
            Vec3 cur = base.m_82520_(Math.cos(a) * radius, height + bob, Math.sin(a) * radius);

            // Coda: segmento dal punto precedente (attenuato)
            if (prev[i] != null) {
                // Built from prev[i] and cur with factor 0.5. When the target moves, prev[i] still
                // holds the previous call's spot, so the tail also trails that motion.
                Vec3 mid = prev[i].m_165921_(cur, 0.5);
                level.m_6493_(new GlowingParticleData(tail, 0.16f, 5, 0.02f), true,
                        mid.f_82479_, mid.f_82480_, mid.f_82481_, 0, 0, 0);
            }
            // Testa luminosa
            level.m_6493_(new GlowingParticleData(core, 0.24f, 4, 0.04f), true,
                    cur.f_82479_, cur.f_82480_, cur.f_82481_, 0, 0, 0);

            if (age % 2 == 0) {
                level.m_6493_(new GlowSmokeParticleData(tail.getRGB(), 0.22f, 8, 0.01f,
                        1.3f, false, true, false), true,
                        cur.f_82479_, cur.f_82480_, cur.f_82481_, 0, 0.01, 0);
            }
            prev[i] = cur;
        }

        if (++age >= maxAge) done = true;
    }

    @Override public boolean isDone() { return done; }
}
