/*
 * Plays a timed effect at a block. The constructor snaps the given point to the block's horizontal
 * center and base, then seeds 32 swarm particles on a low ring. Each tick() call runs whichever
 * phases cover the current age: ages 0-9 emit an amber border ring, ages 2-23 pull the swarm in a
 * tightening spiral toward focalPoint, and age 24 fires a beam with radial and upward bursts. The
 * age counter and the swarm list are the only state carried between calls.
 */
package it.callefen.ethecore.systems.vfx.engine.tasks;

import it.callefen.ethecore.client.ClientVFXManager;
import it.callefen.ethecore.systems.particles.data.GlowingParticleData;
import it.callefen.ethecore.systems.vfx.data.BeamData;
import it.callefen.ethecore.systems.vfx.engine.VFXEngine;
import it.callefen.ethecore.systems.vfx.engine.data.VFXTask;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Coreografia a 36 tick (1.8 secondi).
 * Nessuna nuvolosità sul blocco e nessun accumulo di particelle grigie sopra il nucleo.
 */
public class VFXGravityWell implements VFXTask {

    private static final Random RND = new Random();

    // Palette focalizzata sui toni Oro, Bianco e Ambra
    private static final Color GOLD = new Color(0xFFE77C);
    private static final Color PALE = new Color(0xFFFFDF);
    private static final Color AMBER = new Color(0xF5AB47);
    private static final Color BRONZE = new Color(0xB25F29);

    private final Vec3 center;
    private final Vec3 focalPoint;
    private final List<SwarmParticle> swarm = new ArrayList<>();

    private int age = 0;
    private boolean finished = false;

    public VFXGravityWell(Vec3 blockCenter) {
        // Snapping example: (3.7, 64.2, -1.3) becomes (3.5, 64.0, -1.5), because floor(-1.3) is
        // -2. Every later position is measured from this center.
        this.center = new Vec3(Math.floor(blockCenter.f_82479_) + 0.5, Math.floor(blockCenter.f_82480_), Math.floor(blockCenter.f_82481_) + 0.5);
        // Punto focale 0.85 sopra la base del blocco
        this.focalPoint = center.m_82520_(0, 0.85, 0);

        // Popola lo sciame di 32 particelle
        int count = 32;
        // Each particle starts 0.20 to 0.52 from the center, 0.05 to 0.15 above the base, with
        // angular speed 0.12 to 0.20 and a delay of 0 to 3 steps. Its color is GOLD half the time
        // and PALE or AMBER a quarter each.
        for (int i = 0; i < count; i++) {
            double angle = RND.nextDouble() * Math.PI * 2;
            double radius = 0.20 + RND.nextDouble() * 0.32;
            double x = this.center.f_82479_ + Math.cos(angle) * radius;
            double y = this.center.f_82480_ + 0.05 + RND.nextDouble() * 0.10;
            double z = this.center.f_82481_ + Math.sin(angle) * radius;

            swarm.add(new SwarmParticle(
                    new Vec3(x, y, z),
                    radius,
                    angle,
                    0.12 + RND.nextDouble() * 0.08,
                    RND.nextInt(4),
                    RND.nextBoolean() ? GOLD : (RND.nextBoolean() ? PALE : AMBER)
            ));
        }
    }

    public static void create(Vec3 blockPos) {
        VFXEngine.submit(new VFXGravityWell(blockPos));
    }

    @Override
    public void tick() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            finished = true;
            return;
        }

        // ── 1. BORDO DEL BLOCCO (0 - 9 tick) ─────────────
        if (age < 10) {
            spawnBlockBorder(level);
        }

        // ── 2. ROTAZIONE & ATTRAZIONE (2 - 23 tick) ──────────
        if (age >= 2 && age < 24) {
            // Progress is 0 at age 2 and 21/22, about 0.95, at age 23, so it never reaches 1.
            float phaseProgress = (age - 2) / 22.0f;
            updateSwarmPhysics(level, phaseProgress);
        }

        // ── 3. IMPLOSIONE & BLAST ASCENDENTE (tick 24) ──
        if (age == 24) {
            triggerImplosionAndBlast(level);
        }

        // The flag is set on the call that raises age to 37, so tick() runs 37 times before
        // isDone() turns true. Ages 25 to 36 emit nothing.
        age++;
        if (age > 36) {
            finished = true;
        }
    }

    /**
     * Emits two amber particles per call on a ring of radius 0.46, each moving along the ring's
     * tangent at 0.03 with a 0.005 upward drift. Over ages 0-9 that gives 20 particles.
     */
    private void spawnBlockBorder(Level level) {
        double r = 0.46;
        for (int i = 0; i < 2; i++) {
            double angle = RND.nextDouble() * Math.PI * 2;
            double px = center.f_82479_ + Math.cos(angle) * r;
            double pz = center.f_82481_ + Math.sin(angle) * r;
            level.m_6493_(
                    new GlowingParticleData(AMBER, 0.16f, 6, 0.01f),
                    true, px, center.f_82480_ + 0.05, pz,
                    -Math.sin(angle) * 0.03, 0.005, Math.cos(angle) * 0.03
            );
        }
    }

    private void updateSwarmPhysics(Level level, float progress) {
        for (SwarmParticle p : swarm) {
            // A delayed particle neither moves nor emits, so it joins at most three steps late.
            if (p.delay > 0) {
                p.delay--;
                continue;
            }

            // Velocizzazione orbitale orizzontale
            p.currentAngle += p.angularVelocity * (1.2 + progress * 2.5);

            // Trascinamento nel cuore geometrico
            Vec3 toFocal = focalPoint.m_82546_(p.pos);
            // currentAngle advances by angularVelocity times a factor that grows from 1.2 to about
            // 3.6. It only steers the tangent below; the position comes from the velocity sum.
            double dist = toFocal.m_82553_();

            // Pull grows with the square of progress: 0.06 at the start, about 0.12 halfway, and
            // about 0.26 on the last step.
            double pullStrength = 0.06 + progress * progress * 0.22;
            Vec3 pull = toFocal.m_82541_().m_82490_(pullStrength);

            // Componente vorticoso periferico
            Vec3 tangent = new Vec3(-Math.sin(p.currentAngle), 0, Math.cos(p.currentAngle)).m_82490_(p.angularVelocity * 0.8);
            // Velocity keeps 82% of its old value each step, so the inward pull dominates. The
            // swirl, perpendicular to the radial direction of currentAngle, is scaled by 1 -
            // progress and fades out.
            p.vel = p.vel.m_82490_(0.82).m_82549_(pull).m_82549_(tangent.m_82490_(1.0 - progress));
            p.pos = p.pos.m_82549_(p.vel);

            // dist is measured before this step's move. Particles shrink within about 0.71 of the
            // focal point, e.g. dist 0.3 gives 0.084, with a floor of 0.06.
            float size = (float) (0.20 * Math.min(1.0, dist * 1.4));
            level.m_6493_(
                    new GlowingParticleData(p.color, Math.max(0.06f, size), 5, 0.02f),
                    true, p.pos.f_82479_, p.pos.f_82480_, p.pos.f_82481_,
                    p.vel.f_82479_ * 0.15, p.vel.f_82480_ * 0.15, p.vel.f_82481_ * 0.15
            );
        }
    }

    /**
     * Runs once, at age 24: a beam rising 6 from focalPoint, 18 pale particles 20 degrees apart at
     * speed 0.12 to 0.18, and 10 gold particles shot upward.
     */
    private void triggerImplosionAndBlast(Level level) {
        // Raggio verticale che parte dal focalPoint
        ClientVFXManager.add(new BeamData(
                focalPoint, focalPoint.m_82520_(0, 6.0, 0),
                PALE, GOLD, 0.18f, 12,
                BeamData.BeamStyle.CROSS_LATERAL, 1.0f, 0.0f, false
        ));

        // Flash radiale lungo l'equatore del baricentro
        for (int i = 0; i < 18; i++) {
            double angle = Math.PI * 2 * i / 18.0;
            double speed = 0.12 + RND.nextDouble() * 0.06;
            level.m_6493_(
                    new GlowingParticleData(PALE, 0.25f, 10, 0.03f),
                    true, focalPoint.f_82479_, focalPoint.f_82480_, focalPoint.f_82481_,
                    Math.cos(angle) * speed, (RND.nextDouble() - 0.5) * 0.04, Math.sin(angle) * speed
            );
        }

        // Getto concentrato ascendente di particelle d'oro
        for (int i = 0; i < 10; i++) {
            // Offsets stay within ±0.075; upward speed is 0.20 to 0.35, while horizontal drift is
            // only 5% of the offset.
            double rx = (RND.nextDouble() - 0.5) * 0.15;
            double rz = (RND.nextDouble() - 0.5) * 0.15;
            level.m_6493_(
                    new GlowingParticleData(GOLD, 0.22f, 14, 0.01f),
                    true, focalPoint.f_82479_ + rx, focalPoint.f_82480_, focalPoint.f_82481_ + rz,
                    rx * 0.05, 0.20 + RND.nextDouble() * 0.15, rz * 0.05
            );
        }
    }

    @Override public boolean isDone() { return finished; }

    private static class SwarmParticle {
        Vec3 pos;
        Vec3 vel = Vec3.f_82478_;
        double radius;
        double currentAngle;
        double angularVelocity;
        int delay;
        Color color;

        SwarmParticle(Vec3 pos, double radius, double currentAngle, double angularVelocity, int delay, Color color) {
            this.pos = pos; this.radius = radius; this.currentAngle = currentAngle;
            this.angularVelocity = angularVelocity; this.delay = delay; this.color = color;
        }
    }
}
