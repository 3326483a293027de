/*
 * Checks how ClientVFXManager draws beams, fog, streams and slashes. Effects are added directly on
 * the client, TestGame advances ticks and renders a frame, and the batches recorded by Tesselator
 * are checked for vertex count, position, colour and render switches. A listener registered once
 * records, at each RenderLevelStageEvent, how many batches exist so far. drawn uses those marks to
 * give each batch of a frame a stage, and requires all of them to land in the expected one. Vertex
 * positions are camera-relative, and world adds CAM back.
 */
package it.callefen.ethecore.systems.vfx.instances;

import static it.callefen.ethecore.systems.vfx.data.BeamData.BeamStyle.*;
import static net.minecraftforge.client.event.RenderLevelStageEvent.Stage.*;
import static it.callefen.ethecore.TestGame.ticks;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder.*;
import com.mojang.blaze3d.vertex.*;

import it.callefen.ethecore.TestGame;
import it.callefen.ethecore.client.ClientVFXManager;
import it.callefen.ethecore.systems.vfx.data.*;
import it.callefen.ethecore.systems.vfx.data.BeamData.BeamStyle;
import it.callefen.ethecore.systems.vfx.engine.data.Easing;

import java.awt.Color;
import java.util.*;

import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent.Stage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.joml.Vector3f;
import org.junit.jupiter.api.*;

class EffectDrawingTest
{
    /** Batches drawn so far, seen at each stage after the mod's listener. */
    private static final Map<Stage, Integer> AT = new EnumMap<>(Stage.class);
    private static final Vec3 CAM = new Vec3(0.5, 65.62, 0.5);

    @BeforeAll
    static void listen()
    {
        TestGame.host();
        // Typed Event: the bus finds a lambda's type by a failed cast, rethrown once the JIT drops its trace
        MinecraftForge.EVENT_BUS.addListener((Event e) -> {
            if (e instanceof RenderLevelStageEvent stage) AT.put(stage.getStage(), Tesselator.m_85913_().drawn().size());
        });
    }

    @BeforeEach
    void setUp()
    {
        TestGame.fresh();
    }

    /** A frame's batches, all drawn at stage at; render switches left as found. */
    private static List<Batch> drawn(float partial, Stage at)
    {
        List<Batch> drawn = Tesselator.m_85913_().drawn();
        // from marks where this frame's batches begin in the shared list.
        int from = drawn.size();
        RenderSystem.State before = RenderSystem.state();
        TestGame.frame(partial);
        // A frame must leave the RenderSystem switches as it found them, so an effect that changes
        // blending or depth has to restore it.
        assertTrue(RenderSystem.state().sameSwitches(before));
        List<Batch> result = List.of();
        for (Stage stage : Stage.values()) {
            // Assigning from inside the call makes each stage's mark end one slice and start the
            // next. The batches counted since the previous mark therefore belong to this stage.
            // List.copyOf keeps the slice fixed while the list keeps growing.
            List<Batch> batches = List.copyOf(drawn.subList(from, from = AT.get(stage)));
            if (stage == at) result = batches;
            else assertEquals(List.of(), batches, stage.name());
        }
        return result;
    }

    private static List<Batch> drawn(float partial)
    {
        return drawn(partial, AFTER_TRANSLUCENT_BLOCKS);
    }

    private static Vec3 world(Vertex v)
    {
        return CAM.m_82520_(v.position().x, v.position().y, v.position().z);
    }

    @Test
    void beamsDrawEachStyleWithItsStripsAndAlphasFadingOverTime()
    {
        for (BeamStyle style : BeamStyle.values()) {
            // One beam per style from z 5 to z 10 with width 0.5. The last argument is true only
            // for CROSS_LATERAL, the one style that checkBeams expects with depth test off.
            ClientVFXManager.add(new BeamData(new Vec3(0.5, 65, 5), new Vec3(0.5, 65, 10), Color.RED, Color.BLUE, 0.5f, 20,
                    style, 1f, 0.6f, style == CROSS_LATERAL));
        }
        checkBeams(drawn(0), 1f);
        ticks(10);
        // time scales every alpha. At ten ticks plus a 0.5 partial tick, 10.5 of 20 ticks have
        // passed, and 1 - 10.5/20 = 0.475.
        checkBeams(drawn(0.5f), 0.475f);
        ticks(10);
        assertEquals(List.of(), drawn(0));
    }

    private static void checkBeams(List<Batch> batches, float time)
    {
        assertEquals(5, batches.size());
        for (int i = 0; i < 5; i++) {
            BeamStyle style = BeamStyle.values()[i];
            Batch batch = batches.get(i);
            // two strips (billboard) or four (cross), each drawn from both sides
            assertEquals(style == CROSS || style == CROSS_LATERAL ? 32 : 16, batch.vertices().size(), style.name());
            assertEquals(style != CROSS_LATERAL, batch.state().depthTest(), style.name());
            assertTrue(batch.state().blend() && batch.state().blendDst() == 1 && !batch.state().depthMask());
            for (Vertex v : batch.vertices()) {
                Vec3 p = world(v);
                // start is the half nearer the beam's start point, split at 7. off is the distance
                // from the beam's axis: 0 on the axis and 0.25, half the width, on the edges.
                boolean start = p.f_82481_ < 7;
                double off = Math.hypot(p.f_82479_ - 0.5, p.f_82480_ - 65);
                boolean edge = off > 0.1;
                assertEquals(edge ? 0.25 : 0, off, 1e-3);
                // For example, a STATIC axis vertex at the far end at time 0.475 must have alpha
                // 0.6 × 0.475 = 0.285. Any LATERAL or CROSS_LATERAL edge vertex must have alpha 0.
                float alpha = edge && (style == LATERAL || style == CROSS_LATERAL) ? 0 : start ? 1 : style == FADING ? 0 : 0.6f;
                assertEquals(alpha * time, v.color()[3], 1e-5, style.name());
            }
        }
    }

    @Test
    void fogDrawsAfterWeatherFadingInAndOut()
    {
        // Fog lasts 100 ticks. The checked alphas are 0.25 ten ticks in and 0.125 at tick 90, and
        // nothing is drawn at tick 99.5.
        ClientVFXManager.add(new FogData(new Vec3(0.5, 64, 20), 5, Color.GRAY, 100));
        ticks(10);
        List<Vertex> ahead = checkFog(drawn(0, AFTER_WEATHER), 0.25f);
        // The camera's rotation, held in the pose, turns every puff with the view.
        PoseStack turned = new PoseStack();
        turned.m_85850_().m_252922_().rotateY(1.2f);
        // Posting the stage event by hand with a pose turned 1.2 radians about y draws the fog
        // again. Its newest batch is then compared vertex by vertex with the unturned one.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(AFTER_WEATHER, turned, TestGame.host().camera(), 0));
        List<Vertex> aside = Tesselator.m_85913_().drawn().get(Tesselator.m_85913_().drawn().size() - 1).vertices();
        for (int i = 0; i < ahead.size(); i++) {
            assertTrue(new Vector3f(ahead.get(i).position()).rotateY(1.2f).distance(aside.get(i).position()) < 1e-4);
        }
        ticks(80);
        checkFog(drawn(0, AFTER_WEATHER), 0.125f);
        ticks(9);
        assertEquals(List.of(), drawn(0.5f, AFTER_WEATHER));
    }

    private static List<Vertex> checkFog(List<Batch> batches, float alpha)
    {
        assertEquals(1, batches.size());
        Batch fog = batches.get(0);
        // radius 5: 30 puffs, each 8 triangles opaque in the middle and clear at the rim
        assertEquals(30 * 24, fog.vertices().size());
        assertTrue(fog.state().blend() && fog.state().blendDst() == 771 && !fog.state().depthMask());
        for (int i = 0; i < fog.vertices().size(); i++) {
            // In each triangle the first vertex carries the fog's alpha and the other two have
            // alpha 0.
            assertEquals(i % 3 == 0 ? alpha : 0, fog.vertices().get(i).color()[3], 1e-5);
        }
        return fog.vertices();
    }

    @Test
    void streamsRunFromStartToTargetOnEveryPathThenDrain()
    {
        Vec3 start = new Vec3(0.5, 65, 4), target = new Vec3(2.5, 66, 8);
        for (StreamData.StreamPathType path : StreamData.StreamPathType.values()) {
            // One stream per path type, all with the same start, target and last argument. Vertex
            // counts go from 16 early, to 64 at full length, and back to 16 while draining.
            ClientVFXManager.add(new StreamData(start, target, Color.CYAN, 1, 0.4f, 5, 100, path, 7));
        }
        // vertex 1 is the head, 2 the point behind it
        ticks(2);
        for (Batch trail : checkTrails(16)) {
            assertTrue(world(trail.vertices().get(2)).m_82554_(start) < 0.1);
        }
        ticks(98);
        for (Batch trail : checkTrails(64)) {
            // At tick 100, every path's head has reached the target within 1e-3.
            assertTrue(world(trail.vertices().get(1)).m_82554_(target) < 1e-3);
        }
        ticks(3);
        checkTrails(16);
        ticks(1);
        assertEquals(List.of(), drawn(0));
    }

    @Test
    void streamWhoseSpeedDoesNotDivideItsDurationStillEndsOnTheTarget()
    {
        Vec3 target = new Vec3(2.5, 66, 8);
        ClientVFXManager.add(new StreamData(new Vec3(0.5, 65, 4), target, Color.CYAN, 3, 0.4f, 5, 40, StreamData.StreamPathType.DIRECT, 7));
        // 13 steps of 3 reach 39; the 14th passes 40 and puts the head on the target
        ticks(14);
        assertTrue(world(drawn(0).get(0).vertices().get(1)).m_82554_(target) < 1e-3);
    }

    private static List<Batch> checkTrails(int vertices)
    {
        List<Batch> trails = drawn(0);
        assertEquals(StreamData.StreamPathType.values().length, trails.size());
        trails.forEach(trail -> assertEquals(vertices, trail.vertices().size()));
        return trails;
    }

    @Test
    void slashDrawsAFadingArcWhileProgressIsBelowOne()
    {
        Vec3 origin = new Vec3(0.5, 65, 5);
        ClientVFXManager.add(new SlashData(origin, new Vec3(0, 0, 1), new Vec3(0, 1, 0), 1, 2, 120, Color.RED, Color.BLUE, 10));
        // the head starts at -60 degrees, the tail 90 degrees behind it
        assertArrayEquals(new double[]{-150, -60, 1}, arc(drawn(0), origin), 0.01);
        ticks(5);
        // Halfway through, at five of ten ticks, the top alpha has fallen to 0.25.
        assertEquals(0.25, arc(drawn(0), origin)[2], 1e-5);
        ticks(4);
        // At 9.5 ticks the arc is still drawn. At 10 it is gone, so drawing stops once progress
        // reaches one.
        assertEquals(1, drawn(0.5f).size());
        assertEquals(List.of(), drawn(1));
    }

    /** Checks the arc's rings and colours; gives its tail and head angle and top alpha. */
    private static double[] arc(List<Batch> batches, Vec3 origin)
    {
        assertEquals(1, batches.size());
        // The vertex count is the same at every age checked, so the arc's shape does not depend on
        // progress.
        assertEquals(40 * 2 * 4, batches.get(0).vertices().size());
        double[] result = {999, -999, 0};
        for (Vertex v : batches.get(0).vertices()) {
            Vec3 d = world(v).m_82546_(origin);
            double r = d.m_82553_();
            // Radius 1.5 is the core, midway between the inner radius 1 and the outer radius 2.
            // Only core vertices carry the full first colour channel and any alpha, while rim
            // vertices are clear.
            boolean core = Math.abs(r - 1.5) < 1e-3;
            assertTrue(core || Math.abs(r - 1) < 1e-3 || Math.abs(r - 2) < 1e-3);
            assertEquals(0, d.f_82480_, 1e-3);
            assertEquals(core ? 1 : 0, v.color()[0]);
            assertTrue(core || v.color()[3] == 0);
            // result keeps the smallest and largest angle and the highest alpha over all vertices,
            // where angle 0 is the slash direction.
            double angle = Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
            result[0] = Math.min(result[0], angle);
            result[1] = Math.max(result[1], angle);
            result[2] = Math.max(result[2], v.color()[3]);
        }
        return result;
    }

    @Test
    void everyEasingRunsFromZeroToOneAndClampsOutside()
    {
        for (Easing easing : Easing.values()) {
            // ease(-2) and ease(3) test clamping: inputs outside 0 to 1 must give the end values.
            float[] ends = {easing.ease(0), easing.ease(1), easing.ease(-2), easing.ease(3)};
            assertArrayEquals(new float[]{0, 1, 0, 1}, ends, 1e-6f, easing.name());
        }
    }
}
