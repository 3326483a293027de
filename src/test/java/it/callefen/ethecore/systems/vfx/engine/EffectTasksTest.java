/*
 * Checks the client-side effect tasks by ticking the client and inspecting the particles its level
 * records and the effect batches a frame draws. added reads the recorded particles, and ended
 * ticks 20 more times and requires the count to stay the same. beams keeps only effect-geometry
 * batches, and ring checks each particle's horizontal distance from a centre. Tests clear added
 * between effects, so each count and index refers to one effect only. The last test calls
 * VFXTrajectory directly without ticking.
 */
package it.callefen.ethecore.systems.vfx.engine;

import static it.callefen.ethecore.TestGame.ticks;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import it.callefen.ethecore.TestGame;
import it.callefen.ethecore.systems.particles.data.*;
import it.callefen.ethecore.systems.vfx.engine.tasks.*;

import java.awt.Color;
import java.util.*;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientLevel.AddedParticle;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.*;

import standin.Host;

class EffectTasksTest
{
    /**
     * Shared options for effects whose particles are only counted or placed, not told apart.
     */
    private static final GlowingParticleData GLOW = new GlowingParticleData(Color.WHITE, 0.2f, 5, 0f);
    private Host host;

    @BeforeEach
    void setUp()
    {
        host = TestGame.fresh();
    }

    private List<AddedParticle> added()
    {
        return host.client.f_91073_.added();
    }

    /** Further ticks add no particles. */
    private void ended()
    {
        int count = added().size();
        ticks(20);
        assertEquals(count, added().size());
    }

    /** Vertex counts of the effect (not particle) batches of a frame. */
    private static List<Integer> beams()
    {
        return TestGame.frame(0).stream().filter(b -> b.format() == DefaultVertexFormat.f_85812_).map(b -> b.vertices().size()).toList();
    }

    /** Each particle at horizontal distance r from c, and at its height when flat. */
    private static void ring(List<AddedParticle> particles, Vec3 c, double r, boolean flat)
    {
        for (AddedParticle p : particles) {
            assertEquals(r, Math.hypot(p.pos().f_82479_ - c.f_82479_, p.pos().f_82481_ - c.f_82481_), 0.01);
            assertTrue(!flat || Math.abs(p.pos().f_82480_ - c.f_82480_) < 1e-9);
        }
    }

    @Test
    void engineRunsTasksEachTickHoldsThemWhilePausedDropsThemWithoutLevel()
    {
        List<String> ran = new ArrayList<>();
        // A delay of 2 runs on the third tick after scheduling, not the second: two ticks leave
        // ran empty, and the next tick adds a.
        VFXDelay.run(2, () -> ran.add("a"));
        ticks(2);
        assertEquals(List.of(), ran);
        ticks(1);
        assertEquals(List.of("a"), ran);

        VFXDelay.run(1, () -> ran.add("b"));
        ticks(1);
        // While paused, ticks run nothing. b is due during the pause and c has delay 0, yet both
        // wait. On the first tick after unpausing they run in the order they were scheduled.
        host.client.paused = true;
        VFXDelay.run(0, () -> ran.add("c"));
        ticks(3);
        assertEquals(List.of("a"), ran);
        host.client.paused = false;
        ticks(1);
        assertEquals(List.of("a", "b", "c"), ran);

        VFXDelay.run(1, () -> ran.add("d"));
        ticks(1);
        VFXDelay.run(0, () -> ran.add("e"));
        ClientLevel level = host.client.f_91073_;
        // With no client level for one tick, the pending d and e are dropped rather than held:
        // five more ticks with the level restored run neither. The finally restores the level even
        // if the tick throws, so the rest of the test runs normally.
        host.client.f_91073_ = null;
        try {
            ticks(1);
        } finally {
            host.client.f_91073_ = level;
        }
        ticks(5);
        assertEquals(List.of("a", "b", "c"), ran);
    }

    @Test
    void markerOrbitAndDashFollowTheirEntityThenEndAndStopForADeadOne()
    {
        Entity target = new Entity(host.client.f_91073_, new Vec3(0.5, 64, 6));
        VFXMarker.create(target, Color.GREEN, 6);
        ticks(1);
        // The marker's first particle is above the entity by 0.59 plus target.m_20206_(). While
        // the marker lives, it draws two effect batches of 32 vertices each.
        assertTrue(added().get(0).pos().m_82554_(new Vec3(0.5, 64.59 + target.m_20206_(), 6)) < 1e-6);
        assertEquals(List.of(32, 32), beams());
        ticks(5);
        // Six ticks in all, matching the 6 passed to create. The marker has added just two
        // particles and draws nothing afterwards.
        assertEquals(2, added().size());
        ended();
        assertEquals(List.of(), beams());

        added().clear();
        VFXOrbit.create(target, 3, 1, 1, 0.2, 4, Color.WHITE, Color.ORANGE);
        ticks(4);
        // 3 heads a tick, their tails from the second tick, smoke on even ticks
        assertEquals(12 + 9 + 6, added().size());
        // Every orbit particle, heads, tails and smoke alike, lies at radius 1 around the entity
        // position, whatever its height.
        ring(added(), target.m_20182_(), 1, false);
        ended();

        added().clear();
        VFXDash.create(target, 5, Color.YELLOW, Color.GRAY);
        for (int i = 1; i <= 5; i++) {
            // The target moves 0.5 further each tick, so the dash has to follow a moving entity.
            target.setPos(new Vec3(0.5, 64, 6 + 0.5 * i));
            ticks(1);
        }
        // smoke and spark at 4 points a tick drift back, then 12 sparks burst forward
        assertEquals(5 * 8 + 12, added().size());
        // The split at 40 comes from the count: five ticks of eight trailing particles come first,
        // then the 12-spark burst.
        added().subList(0, 40).forEach(p -> assertTrue(p.velocity().f_82481_ < 0));
        added().subList(40, 52).forEach(p -> assertTrue(p.velocity().f_82481_ > 0.1));
        ended();

        // A dead entity makes both tasks end at once. The count stays at the 52 left by the dash,
        // and no marker geometry is drawn.
        target.kill();
        VFXMarker.create(target, Color.GREEN, 6);
        VFXDash.create(target, 5, Color.YELLOW, Color.GRAY);
        ended();
        assertEquals(52, added().size());
        assertEquals(List.of(), beams());
    }

    @Test
    void waveExpandsItsRingAndSlashGrowsItsArcForTheirDuration()
    {
        Vec3 c = new Vec3(0.5, 65, 6);
        VFXWave.create().pos(c).radius(1, 3).time(4).steps(12)
                .particle((p, dir) -> GLOW).smoke((p, dir) -> GLOW).start();
        ticks(1);
        // Each tick adds 12 ring particles plus 6 smoke, 18 in all. The first tick's ring sits at
        // the start radius 1.
        assertEquals(12 + 6, added().size());
        ring(added(), c, 1, true);
        ticks(3);
        assertEquals(4 * 18, added().size());
        // After four ticks there are 72 particles. The last tick's 18, indices 54 to 71, sit at
        // the end radius 3.
        ring(added().subList(54, 72), c, 3, true);
        ended();

        added().clear();
        VFXSlash.create().origin(c).direction(new Vec3(0, 0, 1)).angle(90).radius(1, 2).duration(3).steps(8)
                .blade((p, weight) -> GLOW).sparks((p, velocity) -> ParticleTypes.f_123746_).start();
        ticks(3);
        List<AddedParticle> blade = added().stream().filter(p -> p.options() instanceof GlowingParticleData).toList();
        // Eight steps give nine blade points per tick, ends included, so three ticks give 27.
        assertEquals(3 * 9, blade.size());
        for (int i = 0; i < blade.size(); i++) {
            // OUT_CUBIC(1/3) = 1 - (2/3)^3 = 19/27 and OUT_CUBIC(2/3) = 1 - (1/3)^3 = 26/27. The
            // three ticks' blades therefore sit at radius 1, about 1.704 and about 1.963.
            Vec3 d = blade.get(i).pos().m_82546_(c);
            // radius 1 + OUT_CUBIC(age / 3), up to 45 degrees off the direction
            assertEquals(i < 9 ? 1 : i < 18 ? 1 + 19 / 27.0 : 1 + 26 / 27.0, d.m_82553_(), 1e-4);
            // The normalized offset's component along the direction (0, 0, 1) must exceed cos 45
            // degrees, which is half the 90-degree angle on either side.
            assertTrue(d.m_82541_().f_82481_ > Math.cos(Math.PI / 4) - 1e-6);
        }
        // sparks at both tips, flying outward
        assertTrue(added().size() >= 27 + 6);
        // One velocity step ahead, a particle must be no nearer c. Blade particles pass only if
        // their velocity is zero or points outward.
        added().forEach(p -> assertTrue(p.pos().m_82549_(p.velocity()).m_82554_(c) >= p.pos().m_82554_(c)));
        ended();
    }

    @Test
    void gravityWellSoulDrainAndFlowPlayOutAndEnd()
    {
        VFXGravityWell.create(new Vec3(3.7, 64.2, 6.3));
        ticks(1);
        // The ring's centre is not the given point, which shows the well is placed from the block
        // that contains it.
        ring(added(), new Vec3(3.5, 64.05, 6.5), 0.46, true); // 2 sparks on the block's rim
        assertEquals(2, added().size());
        ticks(23);
        // After 1 + 23 ticks, before holds everything added so far, so the 25th tick's additions
        // are counted alone.
        int before = added().size();
        ticks(1);
        // the blast: 18 flash and 10 jet particles and a beam upward
        assertEquals(28, added().size() - before);
        assertEquals(List.of(32), beams());
        ended();

        added().clear();
        Entity target = new Entity(host.client.f_91073_, new Vec3(0.5, 64, 8));
        VFXSoulDrain.create(new Vec3(0.5, 64, 5), target, 4, 30);
        ticks(60);
        // each drop ends in a puff with a soul rising straight up
        assertEquals(4, added().stream().filter(p -> p.options() == ParticleTypes.f_123746_
                && p.velocity().equals(new Vec3(0, 0.03, 0))).count());
        ended();

        added().clear();
        List<Vec3> arrived = new ArrayList<>();
        Vec3 from = new Vec3(0.5, 65, 4), to = new Vec3(2.5, 65, 9);
        VFXFlow.create().from(from).to(to).count(3).stagger(2).flightTime(5)
                .particle((p, progress) -> GLOW).onArrival(arrived::add).start();
        ticks(1);
        // The first thread's first particle starts within 0.05 of from.
        assertTrue(added().get(0).pos().m_82554_(from) < 0.05);
        // threads leave on ticks 1, 3 and 5 and land 5 ticks later
        ticks(8);
        // onArrival receives the target point once per thread, so three threads give three copies
        // of to.
        assertEquals(List.of(to, to, to), arrived);
        ended();
    }

    @Test
    void trajectoryRunsFromStartToEndThroughTheBezierMidpoint()
    {
        Vec3 a = new Vec3(0, 64, 0), b = new Vec3(4, 66, 8), control = new Vec3(2, 70, 2);
        VFXTrajectory bezier = new VFXTrajectory(a, b, control, 0, 0, 0);
        // bezier has a control point and no extra motion. wild has no control point but has
        // nonzero values for the last three arguments.
        VFXTrajectory wild = new VFXTrajectory(a, b, null, 1.5, 3, 2);
        near(a, bezier.getPoint(0, 1));
        near(b, bezier.getPoint(1, 1));
        // The expected point is the quadratic Bezier midpoint 0.25a + 0.5control + 0.25b, here (2,
        // 67.5, 3).
        near(a.m_82490_(0.25).m_82549_(control.m_82490_(0.5)).m_82549_(b.m_82490_(0.25)), bezier.getPoint(0.5f, 1));
        // swirl and turbulence move the middle but fade out at both ends
        near(a, wild.getPoint(0, 99));
        near(b, wild.getPoint(1, 99));
        // At 0.5 the wild path must be more than 0.1 away from the point halfway between a and b.
        assertTrue(wild.getPoint(0.5f, 99).m_82554_(a.m_165921_(b, 0.5)) > 0.1);
    }

    private static void near(Vec3 expected, Vec3 actual)
    {
        // The 1e-9 tolerance means the ends must match exactly, up to rounding, not just roughly.
        assertTrue(actual.m_82554_(expected) < 1e-9, actual + " is not " + expected);
    }
}
