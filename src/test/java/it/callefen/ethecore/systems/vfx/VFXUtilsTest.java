/*
 * Checks where VFXUtils.play sends an effect. On a server level it sends VFXSpawnPacket to players
 * near the effect's origin in that same level. On the client level it draws the effect directly.
 * setUp adds three players: one at ORIGIN, one at FAR in the same level, and one at ORIGIN in the
 * other level; host.player is a fourth possible receiver. TestGame.ticks and TestGame.frame then
 * advance and render the client, so each effect can be followed until it is gone.
 */
package it.callefen.ethecore.systems.vfx;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder.Batch;
import com.mojang.blaze3d.vertex.VertexFormat;
import it.callefen.ethecore.TestGame;
import it.callefen.ethecore.network.packets.VFXSpawnPacket;
import it.callefen.ethecore.systems.vfx.data.BeamData;
import it.callefen.ethecore.systems.vfx.data.FogData;
import it.callefen.ethecore.systems.vfx.data.SlashData;
import it.callefen.ethecore.systems.vfx.data.StreamData;
import java.awt.Color;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class VFXUtilsTest
{
    static final Vec3 ORIGIN = new Vec3(0.5, 65, 6);
    /**
     * A player placed here receives nothing played at ORIGIN, and a player at ORIGIN receives
     * nothing played here.
     */
    static final Vec3 FAR = ORIGIN.m_82520_(1000, 0, 0);
    Host host;
    /**
     * near shares ORIGIN and its level with host.player. far is in the same level but at FAR.
     * nether is at ORIGIN but in level f_46429_.
     */
    ServerPlayer near, far, nether;

    @BeforeEach
    void setUp()
    {
        host = TestGame.fresh();
        near = host.server.join("Near", Level.f_46428_, ORIGIN, null, false);
        far = host.server.join("Far", Level.f_46428_, FAR, null, false);
        nether = host.server.join("Nether", Level.f_46429_, ORIGIN, null, false);
    }

    static BeamData beam(Vec3 start)
    {
        return new BeamData(start, ORIGIN.m_82520_(0, 0, 6), Color.RED, Color.BLUE, 0.5f, 20, BeamData.BeamStyle.STATIC);
    }

    /**
     * Clearing the received list after the checks lets a later call count only the packets that
     * arrived since.
     */
    static void assertReceived(int count, ServerPlayer player)
    {
        assertEquals(count, player.received().size(), player.getName());
        player.received().forEach(packet -> assertInstanceOf(VFXSpawnPacket.class, packet));
        player.received().clear();
    }

    @Test
    void serverPlayReachesOriginChunkTrackersWhoseClientTicksDrawsAndExpiresEachEffect()
    {
        ServerLevel level = host.server.level(Level.f_46428_);
        // Four effect kinds are each played once, so every player in range gets four packets, one
        // per effect.
        VFXUtils.play(level, beam(ORIGIN));
        VFXUtils.play(level, new FogData(ORIGIN, 3, Color.GRAY, 20));
        VFXUtils.play(level, new StreamData(ORIGIN, ORIGIN.m_82520_(0, 0, 6), Color.CYAN, 1, 0.4f, 5, 20,
                StreamData.StreamPathType.DIRECT, 1L));
        VFXUtils.play(level, new SlashData(ORIGIN, new Vec3(0, 0, 1), new Vec3(0, 1, 0), 1, 2, 120,
                Color.WHITE, Color.BLUE, 20));
        assertReceived(4, host.player);
        assertReceived(4, near);
        assertReceived(0, far);
        assertReceived(0, nether);

        TestGame.ticks(2);
        List<Batch> drawn = TestGame.frame(0);
        // Two ticks in, one frame holds one batch per effect.
        assertEquals(4, drawn.size());
        assertEquals(VertexFormat.Mode.TRIANGLES, drawn.get(3).mode(), "fog drawn last, after weather");
        var first = drawn.get(0).vertices().get(0);
        Vec3 camera = host.camera().m_90583_();
        // Vertex positions are relative to the camera, so the first beam vertex's coordinate
        // equals ORIGIN's minus the camera's.
        assertEquals(ORIGIN.f_82481_ - camera.f_82481_, first.position().z(), 1e-4);
        assertArrayEquals(new float[] {1, 0, 0, 0.9f}, first.color(), 1e-4f, "beam aged one step per tick");

        // This brings the total to 20 ticks. The stream's trail still needs five more ticks to
        // drain before a frame is empty.
        TestGame.ticks(18);
        assertEquals(1, TestGame.frame(0).size(), "only the stream's trail is left, draining");
        TestGame.ticks(5);
        assertEquals(List.of(), TestGame.frame(0));
    }

    @Test
    void serverPlayChoosesReceiversByOriginAndLevel()
    {
        // The effect at FAR in the first level reaches only far. The effect at ORIGIN in the
        // second level reaches only nether. host.player and near get neither.
        VFXUtils.play(host.server.level(Level.f_46428_), beam(FAR));
        VFXUtils.play(host.server.level(Level.f_46429_), beam(ORIGIN));
        assertReceived(0, host.player);
        assertReceived(0, near);
        assertReceived(1, far);
        assertReceived(1, nether);
    }

    @Test
    void clientPlayDrawsInTheNextFrameWithoutATick()
    {
        // On the client level play sends no packet, and the effect already appears in a frame
        // taken with no tick in between.
        VFXUtils.play(host.client.f_91073_, beam(ORIGIN));
        assertEquals(1, TestGame.frame(0).size());
        assertReceived(0, host.player);
    }
}
