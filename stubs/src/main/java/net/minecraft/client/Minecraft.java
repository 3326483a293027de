// Stand-in for Minecraft's client: its level, camera, particles and main-thread work. A tick posts
// ClientTickEvent START, runs queued work, advances the level (unless paused), posts END; a frame
// posts RenderLevelStageEvent at each stage and draws the particles.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import standin.WorkQueue;

public class Minecraft {
    private static Minecraft instance;

    /** level */
    public ClientLevel f_91073_;
    /** cameraEntity */
    public Entity f_91075_;
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final TextureManager textureManager = new TextureManager();
    public final WorkQueue queue = new WorkQueue();
    public boolean paused;

    public Minecraft() {
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** isPaused */
    public boolean m_91104_() {
        return paused;
    }

    public void tick() {
        queue.runAsMainThread(() -> {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            queue.drain();
            if (!paused && f_91073_ != null) {
                f_91073_.tickTime();
                particleEngine.tick();
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        });
    }

    /** Each stage's listeners must leave the pose stack as they found it. */
    public void render(float partialTicks) {
        queue.runAsMainThread(() -> {
            Camera camera = f_91063_.m_109153_();
            PoseStack poseStack = new PoseStack();
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
                    particleEngine.render(camera, partialTicks, textureManager);
                }
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, camera, partialTicks));
                if (poseStack.depth() != 1) throw new IllegalStateException("Pose stack not popped at " + stage);
            }
        });
    }
}
