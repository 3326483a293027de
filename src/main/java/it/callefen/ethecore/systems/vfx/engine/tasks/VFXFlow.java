/*
 * Sends one or more particle streams from a start point to a target, configured by chained setters
 * and launched by start. Every count-th stream, gated by stagger ticks, becomes an ActiveThread.
 * It first rises from its origin toward a lift point for hangTicks ticks, then flies along a curve
 * to the target over flightTicks ticks. Each tick the task samples the segment between a thread's
 * previous and current position, spawns particleFactory output (and optional trail output) there,
 * and calls onArrival when the thread ends. The target supplier is re-read on every position
 * calculation, so moving targets are followed. The task finishes once all threads were spawned and
 * none remain.
 */
package it.callefen.ethecore.systems.vfx.engine.tasks;

import it.callefen.ethecore.systems.vfx.engine.VFXEngine;
import it.callefen.ethecore.systems.vfx.engine.data.Easing;
import it.callefen.ethecore.systems.vfx.engine.data.VFXTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * VFXFlow
 * <p>
 * A generic "particle traveling from A to B" effect renderer.
 * <p>
 * Usage Example (particle stream from the caster to an ally):
 * <pre>
 * {@code
 * VFXFlow.create()
 *      .from(caster::getEyePosition)
 *      .to(target)
 *      .lift(1.5, 4)
 *      .particle((pos, progress) ->
 *              new GlowingParticleData(Color.CYAN, (float)(0.4f * (1 - progress)), 5, 0.04f)
 *      )
 *      .count(8)
 *      .stagger(3)
 *      .onArrival(pos ->
 *              level.addParticle(new GlowingParticleData(Color.WHITE, 1.2f, 20, 0f), pos.x, pos.y, pos.z, 0, 0, 0)
 *      )
 *      .start();
 * </pre>
 */
public class VFXFlow implements VFXTask {

    private static final Random RND = new Random();

    /**
     * startSupplier is read once per thread at spawn, fixing its origin; endSupplier is read on
     * every path point.
     */
    private Supplier<Vec3> startSupplier;
    private Supplier<Vec3> endSupplier;

    private double liftHeight = 0.0;
    private int hangTicks = 0;
    /**
     * Raises the curve's control point by arcHeight and pushes it sideways by 0.4·arcHeight; 0
     * leaves it at the midpoint.
     */
    private double arcHeight = 0.0;
    private double swirlRadius = 0.0;
    /**
     * Full turns of swirl over the flight: the angle runs et·2π·swirlSpeed, so 2.0 gives two
     * turns.
     */
    private double swirlSpeed = 2.0;

    /**
     * A count of 0 or below spawns nothing, and the first tick then finishes the task.
     */
    private int count = 1;
    /**
     * New threads appear on ticks where currentTick % stagger is 0, e.g. stagger 3 and count 4
     * gives ticks 0, 3, 6, 9.
     */
    private int stagger = 1;

    /**
     * The setter keeps this at least 1, since it divides progress.
     */
    private int flightTicks = 14;
    /**
     * Minimum 0.02 via the setter bounds how many samples a tick can produce.
     */
    private double stepDistance = 0.08;
    private Easing easing = Easing.IN_CUBIC;

    // (currentPosOnPath, progress -> ParticleOptions to spawn)
    private BiFunction<Vec3, Float, ParticleOptions> particleFactory;

    // Each node on the path can also leave behind "trail particles"
    private BiFunction<Vec3, Float, ParticleOptions> trailFactory;

    private Consumer<Vec3> onArrival;

    private final List<ActiveThread> threads = new ArrayList<>();

    /**
     * Counts ticks since the first tick and drives the stagger schedule.
     */
    private int currentTick = 0;
    private int spawnedCount = 0;
    private boolean finished = false;

    private VFXFlow() {
    }

    /**
     * Create a new flow effect builder.
     */
    public static VFXFlow create() {
        return new VFXFlow();
    }

    public VFXFlow from(Vec3 pos) {
        // Captures a fixed point; the Supplier overload allows a moving source.
        this.startSupplier = () -> pos;
        return this;
    }

    public VFXFlow from(Supplier<Vec3> pos) {
        this.startSupplier = pos;
        return this;
    }

    public VFXFlow to(Vec3 pos) {
        this.endSupplier = () -> pos;
        return this;
    }

    public VFXFlow to(Entity entity) {
        // Reads the entity each call, so the target point, half of m_20206_ above m_20182_,
        // follows it.
        this.endSupplier = () -> entity.m_20182_().m_82520_(0, entity.m_20206_() * 0.5, 0);
        return this;
    }

    public VFXFlow to(Supplier<Vec3> pos) {
        this.endSupplier = pos;
        return this;
    }

    public VFXFlow lift(double height, int hangTicks) {
        this.liftHeight = height;
        this.hangTicks = hangTicks;
        return this;
    }

    public VFXFlow arc(double height) {
        this.arcHeight = height;
        return this;
    }

    public VFXFlow swirl(double radius, double speed) {
        this.swirlRadius = radius;
        this.swirlSpeed = speed;
        return this;
    }

    public VFXFlow count(int count) {
        this.count = count;
        return this;
    }

    public VFXFlow stagger(int ticks) {
        this.stagger = ticks;
        return this;
    }

    public VFXFlow flightTime(int ticks) {
        this.flightTicks = Math.max(1, ticks);
        return this;
    }

    public VFXFlow step(double blocksPerStep) {
        this.stepDistance = Math.max(0.02, blocksPerStep);
        return this;
    }

    public VFXFlow ease(Easing easing) {
        this.easing = easing;
        return this;
    }

    public VFXFlow particle(BiFunction<Vec3, Float, ParticleOptions> factory) {
        this.particleFactory = factory;
        return this;
    }

    public VFXFlow trail(BiFunction<Vec3, Float, ParticleOptions> factory) {
        this.trailFactory = factory;
        return this;
    }

    public VFXFlow onArrival(Consumer<Vec3> handler) {
        this.onArrival = handler;
        return this;
    }

    public void start() {
        // Without a start, an end or a particle factory the flow is silently never submitted;
        // trail and onArrival stay optional.
        if (startSupplier == null || endSupplier == null || particleFactory == null) return;
        VFXEngine.submit(this);
    }

    @Override
    public void tick() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            finished = true;
            return;
        }

        // Spawn new threads staggered
        if (spawnedCount < count) {
            // A stagger of 0 or below spawns every thread on the first tick.
            if (stagger <= 0) {
                // Spawn all immediately
                while (spawnedCount < count) {
                    spawnThread();
                }
            } else if (currentTick % stagger == 0) {
                spawnThread();
            }
        }

        // Tick active threads
        // Back-to-front for safe removal
        for (int i = threads.size() - 1; i >= 0; i--) {
            // Iterating from the end lets remove(i) shift only already-visited entries. Threads
            // spawned this tick are ticked this tick too.
            ActiveThread t = threads.get(i);

            // calculatePoint runs twice per thread per tick, so endSupplier is read twice.
            Vec3 prevPos = t.calculatePoint(t.age);
            t.age++;
            Vec3 currPos = t.calculatePoint(t.age);

            double dist = currPos.m_82554_(prevPos);
            // For example, dist 0.3 with stepDistance 0.08 gives ceil(3.75)=4 samples; at least
            // one sample is always taken.
            int steps = Math.max(1, (int) Math.ceil(dist / stepDistance));

            // Computed after age++, so every sample of this tick shares one progress value.
            float progressF = t.getFlightProgress();

            for (int s = 0; s < steps; s++) {
                // t2 runs from 0 to (steps-1)/steps and never reaches 1.
                double t2 = (double) s / steps;
                Vec3 samplePos = prevPos.m_165921_(currPos, t2);

                // Main particle
                ParticleOptions body = particleFactory.apply(samplePos, progressF);
                if (body != null) {
                    level.m_6493_(body, true, samplePos.f_82479_, samplePos.f_82480_, samplePos.f_82481_, 0, 0, 0);
                }

                // Trail (every other step)
                if (trailFactory != null && s % 2 == 0) {
                    ParticleOptions vapor = trailFactory.apply(samplePos, progressF);
                    if (vapor != null) {
                        level.m_6493_(vapor, true, samplePos.f_82479_, samplePos.f_82480_, samplePos.f_82481_, 0, 0, 0);
                    }
                }
            }

            if (t.isDone()) {
                if (onArrival != null) {
                    // Receives the point at the thread's final age.
                    onArrival.accept(currPos);
                }
                threads.remove(i);
            }
        }

        currentTick++;

        if (spawnedCount >= count && threads.isEmpty()) {
            finished = true;
        }
    }

    private void spawnThread() {
        Vec3 start = startSupplier.get();
        // The random phase offsets the wobble and the swirl angle, and the random sign picks which
        // side the arc bends toward.
        double phase = RND.nextDouble() * Math.PI * 2;
        double dir = RND.nextBoolean() ? 1 : -1;

        threads.add(new ActiveThread(start, endSupplier, liftHeight, hangTicks, arcHeight, swirlRadius, swirlSpeed, flightTicks, easing, phase, dir));
        spawnedCount++;
    }

    @Override
    public boolean isDone() {
        return finished;
    }

    /**
     * State of one stream: a fixed origin, copies of the flow's settings at spawn time, and an age
     * advanced by the owning flow.
     */
    private static class ActiveThread {
        final Vec3 origin;
        final Supplier<Vec3> targetSupplier;
        final double liftH;
        final int hangT;
        final double arcH;
        final double swirlR;
        final double swirlS;
        final int flightT;
        final Easing ease;
        final double angleOffset;
        final double sign;

        int age = 0;

        ActiveThread(Vec3 origin, Supplier<Vec3> targetSupplier, double liftH, int hangT, double arcH, double swirlR, double swirlS, int flightT, Easing ease, double angleOffset, double sign) {

            this.origin = origin;
            this.targetSupplier = targetSupplier;
            this.liftH = liftH;
            this.hangT = hangT;
            this.arcH = arcH;
            this.swirlR = swirlR;
            this.swirlS = swirlS;
            this.flightT = flightT;
            this.ease = ease;
            this.angleOffset = angleOffset;
            this.sign = sign;

        }

        float getFlightProgress() {
            // Zero through the hang phase, e.g. hangT 4, flightT 14 and age 11 gives 7/14=0.5.
            if (age <= hangT) return 0f;
            return Math.min(1f, (float) (age - hangT) / flightT);
        }

        boolean isDone() {
            // With hangT 4 and flightT 14, a thread lives 18 ticks.
            return age >= hangT + flightT;
        }

        Vec3 calculatePoint(int threadAge) {
            Vec3 target = targetSupplier.get();
            Vec3 liftPoint = origin.m_82520_(0, liftH, 0);

            if (threadAge <= hangT) {
                // Hang progress is eased with OUT_QUAD. Max(1, hangT) avoids dividing by zero, so
                // with hangT 0 only age 0 lands here, with t=0.
                float t = Math.min(1f, (float) threadAge / Math.max(1, hangT));
                float e = Easing.OUT_QUAD.ease(t);
                // Add upward drift + organic wiggle
                double wobble = Math.sin(threadAge * 1.5 + angleOffset) * 0.03;
                // The same wobble, amplitude 0.03, is passed for x and z.
                return origin.m_165921_(liftPoint, e).m_82520_(wobble, 0, wobble);
            }

            float t = Math.min(1f, (float) (threadAge - hangT) / flightT);
            float et = ease.ease(t);

            Vec3 dir = target.m_82546_(liftPoint);
            Vec3 mid = liftPoint.m_165921_(target, 0.5);
            Vec3 up = new Vec3(0, 1, 0);

            // The fallback keeps perp usable when this result is near zero.
            Vec3 perp = dir.m_82537_(up).m_82541_();
            if (perp.m_82556_() < 0.001) perp = new Vec3(1, 0, 0);

            // The side push is scaled by sign, so threads with different signs bend to opposite
            // sides of the straight line.
            Vec3 ctrl = mid.m_82520_(0, arcH, 0).m_82549_(perp.m_82490_(sign * arcH * 0.4));

            double mt = 1.0 - et;
            // The weights mt², 2·mt·et and et² always sum to 1, e.g. et=0.5 gives 0.25, 0.5 and
            // 0.25 on liftPoint, ctrl and target.
            Vec3 pos = liftPoint.m_82490_(mt * mt).m_82549_(ctrl.m_82490_(2 * mt * et)).m_82549_(target.m_82490_(et * et));

            if (swirlR > 0.001) {
                Vec3 right = dir.m_82537_(perp).m_82541_();
                // The envelope is 0 at et=0 and et=1 and 1 at et=0.5, so the swirl fades in and
                // out around the curve's ends.
                double envelope = Math.sin(et * Math.PI);
                double a = et * Math.PI * 2 * swirlS + angleOffset;
                Vec3 swirlOff = perp.m_82490_(Math.cos(a) * swirlR * envelope).m_82549_(right.m_82490_(Math.sin(a) * swirlR * envelope));
                pos = pos.m_82549_(swirlOff);
            }

            return pos;
        }
    }
}
