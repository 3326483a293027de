package it.callefen.ethecore;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import java.nio.file.Path;
import java.util.List;

import standin.Host;

/**
 * The stand-in host with this mod and the test mod root loaded, shared by every test; fresh() clears
 * what an earlier test left behind.
 */
public final class TestGame
{
    private static Host host;

    public static Host host()
    {
        if (host == null) {
            try {
                host = Host.start(Path.of(TestGame.class.getResource("/testmod").toURI()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    /**
     * Runs out the effects and tasks of earlier tests, then clears particles, drawn batches, recorded
     * calls and extra players, puts the camera back at spawn looking towards +z and the render
     * switches back to their defaults, whatever earlier draws left.
     */
    public static Host fresh()
    {
        Host host = host();
        host.client.paused = false;
        for (int i = 0; i < 400; i++) {
            host.tick();
        }
        host.client.particleEngine.particles().clear();
        host.client.f_91073_.added().clear();
        Tesselator.m_85913_().drawn().clear();
        host.server.players().removeIf(player -> !player.isLocal());
        host.player.received().clear();
        host.client.f_91075_.setPos(Host.SPAWN);
        host.camera().setup(Host.SPAWN.m_82520_(0, 1.62, 0), 0, 0);
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        return host;
    }

    public static void ticks(int count)
    {
        for (int i = 0; i < count; i++) {
            host().tick();
        }
    }

    /** The batches drawn by one frame. */
    public static List<BufferBuilder.Batch> frame(float partialTicks)
    {
        List<BufferBuilder.Batch> drawn = Tesselator.m_85913_().drawn();
        int before = drawn.size();
        host().frame(partialTicks);
        return List.copyOf(drawn.subList(before, drawn.size()));
    }
}
