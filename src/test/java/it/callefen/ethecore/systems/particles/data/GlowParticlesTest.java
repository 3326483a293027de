/*
 * Spawns glow and glow-smoke particles at set offsets from the camera and checks, through real
 * ticks and frames, their lifetime, movement, collision with a stone floor, size and colour over
 * age, view culling, blend state and distance limits. fresh() leaves the camera at spawn looking
 * along +z, so offset (x, y, 5) is 5 blocks ahead and drawn vertices, being camera-relative, come
 * out near those numbers. glow() and smoke() fix the other constructor arguments so each test sets
 * only what it checks.
 */
package it.callefen.ethecore.systems.particles.data;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder.Batch;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.callefen.ethecore.TestGame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

class GlowParticlesTest {
    /**
     * Channels 255, 128 and 64, which the colour check expects as 1, 128/255 and 64/255.
     */
    static final int WARM = 0xFF8040;
    static final BlockPos FLOOR = new BlockPos(0, 63, 5); // top face y 64, under camera + (0, y, 5)
    Host host;
    Vec3 cam;

    @BeforeEach
    void setUp() {
        host = TestGame.fresh();
        cam = host.camera().m_90583_();
    }

    @AfterEach
    void clearFloor() {
        host.client.f_91073_.setBlock(FLOOR, BlockState.AIR);
    }

    static GlowingParticleData glow(int rgb, float size, int life, boolean shrink, boolean optimized, boolean physic, float modify) {
        return new GlowingParticleData(rgb, size, life, 0f, shrink, 1f, modify, optimized, physic);
    }

    static GlowSmokeParticleData smoke(int rgb, float size, int life, float alpha, boolean optimized, boolean physic) {
        return new GlowSmokeParticleData(rgb, size, life, 0f, false, alpha, 1f, optimized, physic);
    }

    /** Spawns as users do, at camera + (dx, dy, dz) moving xd along x; returns the particle made. */
    Particle at(ParticleOptions options, double dx, double dy, double dz, double xd) {
        List<Particle> alive = host.client.particleEngine.particles();
        host.client.f_91073_.m_6493_(options, true, cam.f_82479_ + dx, cam.f_82480_ + dy, cam.f_82481_ + dz, xd, 0, 0);
        // The last list entry is the new particle because fresh() emptied the list and spawns are
        // appended in order.
        return alive.get(alive.size() - 1);
    }

    boolean alive(Particle p) {
        return host.client.particleEngine.particles().contains(p);
    }

    static List<Vertex> verts(List<Batch> drawn) {
        List<Vertex> all = new ArrayList<>();
        drawn.forEach(b -> all.addAll(b.vertices()));
        return all;
    }

    /** Edge length of each drawn quad, to 3 decimals. */
    static List<Float> edges(List<Vertex> v) {
        List<Float> e = new ArrayList<>();
        // Treats the first two vertices of each group of four as one edge and rounds its length to
        // 3 decimals.
        for (int i = 0; i < v.size(); i += 4) e.add(Math.round(v.get(i).position().distance(v.get(i + 1).position()) * 1000) / 1000f);
        return e;
    }

    static Vector3f centre(List<Vertex> v, int quad) {
        Vector3f c = new Vector3f();
        for (int i = 0; i < 4; i++) c.add(v.get(quad * 4 + i).position());
        return c.div(4);
    }

    static void assertOneQuad(List<Batch> drawn, float cx, float cy, float cz) {
        assertEquals(1, drawn.size());
        Batch b = drawn.get(0);
        assertEquals(VertexFormat.Mode.QUADS, b.mode());
        assertEquals(DefaultVertexFormat.f_85813_, b.format());
        assertEquals(4, b.vertices().size());
        Vector3f c = centre(b.vertices(), 0);
        assertTrue(c.equals(new Vector3f(cx, cy, cz), 1e-4f), c::toString);
        b.vertices().forEach(v -> assertEquals(cz, v.position().z, 1e-4)); // faces the camera (looking +z)
    }

    @Test
    void glowIsMadeMovesDrawsOneQuadAndDiesAtItsLifetime() {
        // Spawned 5 blocks ahead with xd 0.1 and modify 1, so it moves 0.1 along x each tick.
        Particle p = at(glow(WARM, .5f, 10, false, true, false, 1), 0, 0, 5, .1);
        assertInstanceOf(GlowingParticle.class, p);
        TestGame.ticks(1);
        // Partial tick 1 draws the position after the tick, 0.1 along x, not the spawn point.
        List<Batch> drawn = TestGame.frame(1);
        assertOneQuad(drawn, .1f, 0, 5);
        assertEquals(List.of(.5f), edges(verts(drawn)));
        assertArrayEquals(new float[]{1, 128 / 255f, 64 / 255f, 1}, drawn.get(0).vertices().get(0).color(), 1e-6f);
        // Life 10: alive after 9 ticks, removed on the 10th.
        TestGame.ticks(8);
        assertTrue(alive(p));
        TestGame.ticks(1);
        assertFalse(alive(p));
    }

    @Test
    void glowDampsByModifyFallsWithPhysicAndStopsOnASolidBlock() {
        host.client.f_91073_.setBlock(FLOOR, BlockState.STONE);
        // xd 0.2 with modify 0.5: the speed is halved before each move, giving steps of 0.1 and
        // then 0.05.
        Particle damped = at(glow(WARM, .5f, 100, false, true, false, .5f), 0, 0, 5, .2);
        // One block to the side of the stone, so nothing stops it: each fall step is 0.03 larger,
        // 0.03 + 0.06 = 0.09 after two ticks and 0.03 × (1 + … + 10) = 1.65 after ten.
        Particle falling = at(glow(WARM, .5f, 100, false, true, true, 1), 1, 0, 5, 0);
        Particle landing = at(glow(WARM, .5f, 100, false, true, true, 1), 0, 64.2 - cam.f_82480_, 5, 0);
        TestGame.ticks(2);
        assertEquals(cam.f_82479_ + .1 + .05, damped.getX(), 1e-9);
        assertEquals(cam.f_82480_ - .09, falling.getY(), 1e-9);
        TestGame.ticks(8);
        assertEquals(cam.f_82480_ - 1.65, falling.getY(), 1e-9);
        assertEquals(64.02, landing.getY(), 1e-6); // fell .03, .06, .09, then the step into stone is stopped
    }

    @Test
    void staticSizeGlowShrinksWithAgeAndIsRemovedWhenTiny() {
        Particle p = at(glow(WARM, .4f, 40, true, true, false, 1), 0, 0, 5, 0);
        TestGame.ticks(10);
        // The edge shrinks with remaining life: 0.4 × 30/40 = 0.3 after 10 ticks.
        assertEquals(List.of(.3f), edges(verts(TestGame.frame(0))));
        TestGame.ticks(25);
        assertTrue(alive(p));
        TestGame.ticks(1); // size 0.4 * 5/40 = 0.05
        assertFalse(alive(p));
    }

    @Test
    void glowOutsideTheViewConeIsRemovedInTick() {
        Particle behind = at(glow(WARM, .5f, 100, false, true, false, 1), 0, 0, -5, 0);
        Particle closeBehind = at(glow(WARM, .5f, 100, false, true, false, 1), 0, 0, -.5, 0);
        Particle wide = at(glow(WARM, .5f, 100, false, true, false, 1), 5, 0, 1, 0); // ~79 degrees off
        TestGame.ticks(1);
        // Only the particle 5 blocks behind goes; the one half a block behind and the one about 79
        // degrees off axis both stay, in spawn order.
        assertEquals(List.of(closeBehind, wide), host.client.particleEngine.particles());
        assertFalse(alive(behind));
    }

    @Test
    void glowIsAdditiveButAlphaBlendedWhenNearBlackAndPutsTheStateBack() {
        at(glow(WARM, .5f, 100, false, true, false, 1), 0, 0, 5, 0);
        at(glow(0x141414, .5f, 100, false, true, false, 1), 1, 0, 5, 0);
        RenderSystem.State before = RenderSystem.state();
        List<Batch> drawn = TestGame.frame(0);
        assertEquals(2, drawn.size());
        RenderSystem.State glow = drawn.get(0).state(), dark = drawn.get(1).state();
        // Both draws blend with depth writes off and the same source factor; only the destination
        // factor differs between the bright and the near-black colour.
        assertEquals(List.of(true, false, 770, 1), List.of(glow.blend(), glow.depthMask(), glow.blendSrc(), glow.blendDst()));
        assertEquals(List.of(true, false, 770, 771), List.of(dark.blend(), dark.depthMask(), dark.blendSrc(), dark.blendDst()));
        // The frame must leave the render switches as it found them.
        assertTrue(before.sameSwitches(RenderSystem.state()), RenderSystem.state()::toString);
    }

    @Test
    void optimizedGlowScalesDownWithDistanceAndIsNotDrawnPast50Blocks() {
        for (double d : new double[]{5, 15, 30, 60}) at(glow(WARM, 1, 100, false, true, false, 1), 0, 0, d, 0);
        at(glow(WARM, 1, 100, false, false, false, 1), 0, 0, 60, 0);
        // Edges 1, 0.5 and 0.25 belong to 5, 15 and 30 blocks; the optimized one at 60 is not
        // drawn, and the final 1 is the unoptimized one at 60.
        assertEquals(List.of(1f, .5f, .25f, 1f), edges(verts(TestGame.frame(0))));
    }

    @Test
    void smokeIsMadeDrawsOneQuadAndDiesAtItsLifetime() {
        Particle p = at(smoke(WARM, .4f, 10, 1, true, false), 0, 0, 5, 0);
        assertInstanceOf(GlowSmokeParticle.class, p);
        TestGame.ticks(1);
        // Partial tick 0 draws the previous position, still the spawn point after one tick, so the
        // upward drift does not show.
        assertOneQuad(TestGame.frame(0), 0, 0, 5);
        TestGame.ticks(8);
        assertTrue(alive(p));
        TestGame.ticks(1);
        assertFalse(alive(p));
    }

    @Test
    void smokeDriftsUpAndDampsWithoutPhysic() {
        Particle p = at(smoke(WARM, .4f, 100, 1, true, false), 0, 0, 5, .1);
        TestGame.ticks(2);
        // Without physic the x speed is scaled by 0.95 before each move, 0.1 to 0.095 to 0.09025,
        // and the y speed becomes 0.95 × yd + 0.0008: 0.0008, then 0.00156.
        assertEquals(cam.f_82479_ + .095 + .09025, p.getX(), 1e-9);
        assertEquals(cam.f_82480_ + .0008 + .00156, p.getY(), 1e-9);
    }

    @Test
    void smokeWithPhysicFallsAndSettles004AboveASolidBlock() {
        host.client.f_91073_.setBlock(FLOOR, BlockState.STONE);
        Particle settling = at(smoke(WARM, .4f, 100, 1, true, true), 0, 64.5 - cam.f_82480_, 5, 0);
        // With nothing below, the downward speed grows by 0.004 a tick: 40 × 0.004 = 0.16, and the
        // drop is 0.004 × (1 + … + 40) = 3.28.
        Particle falling = at(smoke(WARM, .4f, 100, 1, true, true), 1, 64.5 - cam.f_82480_, 5, 0);
        TestGame.ticks(40);
        assertEquals(64.04, settling.getY(), 1e-9);
        assertEquals(0, settling.getYd());
        assertEquals(-.16, falling.getYd(), 1e-9);
        assertEquals(64.5 - 3.28, falling.getY(), 1e-9);
    }

    @Test
    void smokeFadesInAndOutThroughItsColourAndGrowsTo35Times() {
        at(smoke(0xFF8000, .2f, 20, .5f, true, false), 0, 0, 5, 0);
        float g = 128 / 255f;
        assertSmoke(TestGame.frame(0), 0, 0, .2f); // age 0: black
        // Size grows as 0.2 × (1 + 2.5 × age/life): 0.275 at 15%, 0.45 at half life, 0.7 at the
        // end.
        TestGame.ticks(3);
        assertSmoke(TestGame.frame(0), .08f, .08f * g, .275f); // 15% of life: peak 0.16 * alpha
        TestGame.ticks(7);
        // At age 10 of 20 the colour has fallen from its peak by the factor (1 − (0.5 −
        // 0.15)/0.85)².
        float mid = .08f * (float) Math.pow(1 - .35 / .85, 2);
        assertSmoke(TestGame.frame(0), mid, mid * g, .45f);
        TestGame.ticks(9);
        assertSmoke(TestGame.frame(1), 0, 0, .7f); // end of life: black, 3.5x
    }

    static void assertSmoke(List<Batch> drawn, float r, float g, float size) {
        List<Vertex> v = verts(drawn);
        assertEquals(List.of(size), edges(v));
        // Alpha stays 1; fading in and out is carried only by the RGB channels, with blue 0 for
        // this colour.
        assertArrayEquals(new float[]{r, g, 0, 1}, v.get(0).color(), 1e-5f);
    }

    @Test
    void smokeIsNotDrawnOutsideTheViewNorPast64BlocksWhenOptimized() {
        Particle behind = at(smoke(WARM, .4f, 100, 1, true, false), 0, 0, -5, 0);
        at(smoke(WARM, .4f, 100, 1, true, false), 0, 0, 70, 0);
        at(smoke(WARM, .4f, 100, 1, false, false), 0, 0, 70, 0);
        at(smoke(WARM, .4f, 100, 1, true, false), 0, 0, 60, 0);
        List<Vertex> v = verts(TestGame.frame(0));
        // Eight vertices are two quads: the unoptimized one at 70 and the optimized one at 60, in
        // spawn order; the optimized one at 70 and the one behind are not drawn.
        assertEquals(8, v.size());
        assertEquals(List.of(70f, 60f), List.of((float) Math.round(centre(v, 0).z), (float) Math.round(centre(v, 1).z)));
        TestGame.ticks(1);
        assertTrue(alive(behind)); // hidden, not removed
    }
}
