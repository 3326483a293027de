package it.callefen.ethecore.systems.vfx.engine.tasks;

import it.callefen.ethecore.systems.particles.data.GlowSmokeParticleData;
import it.callefen.ethecore.systems.particles.data.GlowingParticleData;
import it.callefen.ethecore.systems.vfx.engine.VFXEngine;
import it.callefen.ethecore.systems.vfx.engine.data.PerlinNoise;
import it.callefen.ethecore.systems.vfx.engine.data.VFXTask;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Pulls droplets from the source into the target over time.
 * @see GlowingParticleData
 */
public class VFXSoulDrain implements VFXTask {

    /** Single drop being dragged toward the target. */
    private static class Drop {
        Vec3 pos;
        Vec3 vel;
        int wait;
        final float mass;
        final Color color;
        final double seed;
        int age = 0;

        Drop(Vec3 pos, Vec3 vel, int wait, float mass, Color color, long seed) {
            this.pos = pos;
            this.vel = vel;
            this.wait = wait;
            this.mass = mass;
            this.color = color;
            // Java's % keeps the sign, so the noise offset lies between -99.9 and 99.9. A seed of
            // 123456789 gives 78.9.
            this.seed = (seed % 1000L) * 0.1;
        }
    }

    private static final Random RND = new Random();
    private static final Color SOUL_CYAN  = new Color(0x6EE2D8);
    private static final Color SOUL_DEEP  = new Color(0x23828C);
    private static final Color SOUL_WHITE = new Color(0xDCFCF9);

    // === properties === //
    private final Entity target;
    private final List<Drop> drops = new ArrayList<>();
    private final Color smokeColor;
    private final boolean soulDust;
    private int age = 0;
    private final int maxAge;
    private boolean done = false;

    /**
     * Creates a soul drain effect with default color palette.
     * @param origin The starting position.
     * @param target The target entity to pull toward.
     * @param count Number of droplets.
     * @param time Maximum duration in ticks before forced finish.
     */
    public VFXSoulDrain(Vec3 origin, Entity target, int count, int time) {
        this(origin, target, count, time, SOUL_CYAN, SOUL_DEEP, SOUL_WHITE, true);
    }

    /**
     * Creates a soul drain effect with custom colors.
     * @param origin The starting position.
     * @param target The target entity to pull toward.
     * @param count Number of droplets.
     * @param time Maximum duration in ticks.
     * @param main Primary particle color.
     * @param deep Secondary/smoke color.
     * @param light Bright accent color (25% of particles).
     * @param soulDust Whether soul particles are spawned along the way.
     */
    public VFXSoulDrain(Vec3 origin, Entity target, int count, int time, Color main, Color deep, Color light, boolean soulDust) {
        this.target = target;
        this.maxAge = time;
        this.smokeColor = deep;
        this.soulDust = soulDust;
        for (int i = 0; i < count; i++) {
            // Spawn near origin with small random offset
            double rx = (RND.nextDouble() - 0.5) * 0.6;
            double ry = RND.nextDouble() * 0.3; // slightly raised above origin
            double rz = (RND.nextDouble() - 0.5) * 0.6;
            Vec3 pos = origin.m_82520_(rx, ry, rz);
            // Initial velocity, biased upward
            Vec3 vel = new Vec3((RND.nextDouble() - 0.5) * 0.08, 0.04 + RND.nextDouble() * 0.08, (RND.nextDouble() - 0.5) * 0.08);
            // max(1, ...) keeps nextInt's bound positive when time is below 3. With time 30, start
            // times are staggered over 0 to 9 ticks.
            int wait = RND.nextInt(Math.max(1, time / 3));
            // A mass of 0.85 to 1.2 makes the per-tick velocity factor (0.88 * mass) range from
            // about 0.75 to 1.06, so heavier drops keep more of their speed.
            float mass = 0.85f + RND.nextFloat() * 0.35f;
            // 25% accent color
            Color col = RND.nextFloat() < 0.25f ? light : (RND.nextBoolean() ? main : deep);
            drops.add(new Drop(pos, vel, wait, mass, col, RND.nextLong()));
        }
    }

    /**
     * Creates and starts a soul drain effect with default colors.
     * For custom colors, use {@link #create(Vec3, Entity, int, int, Color, Color, Color)}.
     * @param origin The starting position.
     * @param target The target entity to pull toward.
     * @param count Number of droplets.
     * @param time Maximum duration in ticks.
     */
    public static void create(Vec3 origin, Entity target, int count, int time) {
        VFXEngine.submit(new VFXSoulDrain(origin, target, count, time));
    }

    /**
     * Creates and starts a soul drain effect with custom colors and no soul particles.
     * @param origin The starting position.
     * @param target The target entity to pull toward.
     * @param count Number of droplets.
     * @param time Maximum duration in ticks.
     * @param main Primary particle color.
     * @param deep Secondary/smoke color.
     * @param light Bright accent color (25% of particles).
     */
    public static void create(Vec3 origin, Entity target, int count, int time, Color main, Color deep, Color light) {
        VFXEngine.submit(new VFXSoulDrain(origin, target, count, time, main, deep, light, false));
    }

    @Override
    public void tick() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // A missing level or an absent or dead target ends the effect at once, and drops still in
        // flight vanish without a puff.
        if (level == null || target == null || !target.m_6084_()) {
            done = true;
            return;
        }
        // Target center (half its height)
        Vec3 end = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        // Iterating backwards lets drops.remove(i) run without skipping the next drop.
        for (int i = drops.size() - 1; i >= 0; i--) {
            Drop drop = drops.get(i);
            // Waiting drops neither move nor age, so their maxAge budget only starts after the
            // delay.
            if (drop.wait > 0) {
                drop.wait--;
                continue;
            }
            drop.age++;
            // Perlin curl for organic pull
            Vec3 curl = PerlinNoise.sampleCurl(drop.pos.f_82479_ + drop.seed, drop.pos.f_82480_ + age * 0.015, drop.pos.f_82481_, 0.25)
                    .m_82490_(0.045);
            // Direction toward target
            Vec3 toEnd = end.m_82546_(drop.pos);
            // dist is measured before the move below, so the trail size and the absorption check
            // both use the pre-move distance.
            double dist = toEnd.m_82553_();
            // Increasing "suction" over time
            float pull = Math.min(1f, drop.age / (maxAge * 0.6f));
            pull = pull * pull * pull; // ease-in cubic
            double force = 0.015 + pull * 0.12;
            // The guard avoids normalizing a near-zero vector when a drop sits on the target
            // center.
            Vec3 attract = dist > 0.0001 ? toEnd.m_82541_().m_82490_(force) : Vec3.f_82478_;
            drop.vel = drop.vel
                    .m_82490_(0.88 * drop.mass)
                    .m_82549_(curl)
                    .m_82549_(attract)
                    .m_82520_(0, 0.008, 0); // small upward buoyancy
            drop.pos = drop.pos.m_82549_(drop.vel);
            // Glow trail, sized by distance to the target
            float size = (float)(0.24 * Math.min(1.0, dist * 0.9));
            level.m_6493_(
                    new GlowingParticleData(drop.color, Math.max(0.08f, size), 6, 0.01f), true,
                    drop.pos.f_82479_, drop.pos.f_82480_, drop.pos.f_82481_,
                    0, 0, 0
            );
            // Soft smoke
            if (drop.age % 2 == 0) {
                level.m_6493_(
                        new GlowSmokeParticleData(smokeColor.getRGB(), 0.28f, 10, 0.008f, 1.4f, false, true, false), true,
                        drop.pos.f_82479_, drop.pos.f_82480_, drop.pos.f_82481_,
                        drop.vel.f_82479_ * 0.1, drop.vel.f_82480_ * 0.1, drop.vel.f_82481_ * 0.1
                );
            }
            // Rare tiny soul dust
            if (soulDust && drop.age % 8 == 0 && RND.nextFloat() < 0.35f) {
                level.m_6493_(
                        ParticleTypes.f_123746_, true,
                        drop.pos.f_82479_, drop.pos.f_82480_, drop.pos.f_82481_,
                        drop.vel.f_82479_ * 0.2, 0.015, drop.vel.f_82481_ * 0.2
                );
            }
            // Absorption (close enough or too old)
            if (dist < 0.4 || drop.age > maxAge) {
                spawnPuff(level, drop.pos, drop.color);
                drops.remove(i);
            }
        }
        age++;
        // The 20-tick grace past maxAge lets late drops finish. A drop that waited more than 19
        // ticks (possible once time reaches 63) and has not reached the target is cut off here
        // without a puff.
        if (drops.isEmpty() || age >= maxAge + 20) {
            done = true;
        }
    }

    /**
     * Spawns a small burst of particles when a droplet is absorbed by the target.
     * Four glow particles with random velocity in a color-based puff.
     * @param level The level.
     * @param pos The position of the absorption.
     * @param color The droplet's color (used for particle color).
     */
    private void spawnPuff(Level level, Vec3 pos, Color color) {
        if (soulDust) {
            level.m_6493_(ParticleTypes.f_123746_, true, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0.03, 0);
        }
        // small puff of glow particles
        for (int i = 0; i < 4; i++) {
            double vx = (RND.nextDouble() - 0.5) * 0.06;
            double vy = (RND.nextDouble() - 0.5) * 0.06;
            double vz = (RND.nextDouble() - 0.5) * 0.06;
            level.m_6493_(
                    new GlowingParticleData(color, 0.16f, 6, 0.02f), true,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    vx, vy, vz
            );
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }
}
