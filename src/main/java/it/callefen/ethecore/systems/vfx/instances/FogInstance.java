/*
 * Renders a drifting low cloud of soft octagonal puffs around FogData's center. The constructor
 * scatters the puffs once over a disc of data's radius, each a CloudPuff with its own color, size
 * and random drift; that list is the only state kept between frames. Each render fades the whole
 * cloud by progress, moves every puff along its drift, writes each nearby puff as eight triangles
 * fanning out from its center into one buffer, and then restores the render state it changed.
 */
package it.callefen.ethecore.systems.vfx.instances;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.callefen.ethecore.systems.vfx.data.FogData;
import it.callefen.ethecore.systems.vfx.instances.base.VFXInstance;
import it.callefen.ethecore.utils.ColorUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class FogInstance extends VFXInstance {

    private final FogData data;
    /**
     * Filled once by generateVolume in the constructor; render only reads from it.
     */
    private final List<CloudPuff> puffs = new ArrayList<>();

    public FogInstance(FogData data) {
        super(data.getDuration());
        this.data = data;
        generateVolume();
    }

    /**
     * Puff count follows the disc's area: radius 10 gives 120, and radius 15 would give 270 but is
     * capped at 250; a radius under about 0.92 gives none. The square root of a uniform value
     * spreads puffs evenly over the disc instead of crowding the center. The height range shrinks
     * toward the rim, from 0–2.0 at the center to 0–0.2 at the edge. The unseeded Random gives
     * each instance its own layout and also feeds each puff's drift.
     */
    private void generateVolume() {
        Random random = new Random();
        float radius = data.getRadius();

        int puffCount = (int) Math.min(250, radius * radius * 1.2);

        for (int i = 0; i < puffCount; i++) {
            double uniformRandom = random.nextDouble();
            double angle = random.nextDouble() * 2 * Math.PI;
            double distance = Math.sqrt(uniformRandom) * radius;

            float x = (float) (distance * Math.cos(angle));
            float z = (float) (distance * Math.sin(angle));

            float heightFactor = 1.0f - (float)(distance / radius);
            float y = random.nextFloat() * (0.2f + 1.8f * heightFactor);
            float size = 2.5f + random.nextFloat() * 2.5f;

            // ColorUtils picks each puff's color from data's two colors, and the puff stores it as
            // floats from 0 to 1.
            Color color = ColorUtils.getRandomColor(data.getColor(), data.getColor2());

            float r = color.getRed() / 255f;
            float g = color.getGreen() / 255f;
            float b = color.getBlue() / 255f;

            puffs.add(new CloudPuff(new Vector3f(x, y, z), size, random, r, g, b));
        }
    }

    @Override
    public void render(PoseStack poseStack, Camera camera, float partialTicks) {
        float progress = getProgress(partialTicks);
        // Fades in over the first 10% of progress and out over the last 20%: 0.05 gives 0.5, 0.5
        // gives 1, and 0.9 gives 0.5. At 0.05 or below, the frame draws nothing and changes no
        // render state.
        float globalAlpha = progress < 0.1f ? progress * 10f : (progress > 0.8f ? (1.0f - progress) * 5f : 1.0f);
        if (globalAlpha <= 0.05f) return;

        Minecraft mc = Minecraft.m_91087_();
        Vec3 camPos = camera.m_90583_();
        Vec3 center = data.getCenter();

        // Uses mc.f_91073_'s time value when present, otherwise the instance's age; partialTicks
        // smooths motion between ticks.
        float animationTime = mc.f_91073_ != null ? mc.f_91073_.m_46467_() + partialTicks : age + partialTicks;

        // Vertex positions below are already camera-relative, so the pose adds only the camera's
        // rotation.
        Matrix4f poseMatrix = poseStack.m_85850_().m_252922_();
        Vector3f up = camera.m_253028_();
        Vector3f left = camera.m_252775_();

        // Eight directions 45 degrees apart, built from left and up so each octagon lies in their
        // plane; they are computed once per frame and shared by all puffs.
        Vector3f[] baseVertices = new Vector3f[8];
        for (int i = 0; i < 8; i++) {
            float angle = i * ((float)Math.PI / 4f);
            float c = (float)Math.cos(angle);
            float s = (float)Math.sin(angle);
            baseVertices[i] = new Vector3f(
                    left.x() * c + up.x() * s,
                    left.y() * c + up.y() * s,
                    left.z() * c + up.z() * s
            );
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        // Culling is off so the fans draw whichever way they wind. Depth writes are off so
        // overlapping puffs blend instead of hiding each other.
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        // Each puff adds eight triangles, 24 vertices, each with only position and color.
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        for (CloudPuff puff : puffs) {
            Vector3f localPos = puff.getCurrentLocalPos(animationTime);
            float worldX = (float)center.f_82479_ + localPos.x();
            float worldY = (float)center.f_82480_ + localPos.y();
            float worldZ = (float)center.f_82481_ + localPos.z();

            float rX = worldX - (float)camPos.f_82479_;
            float rY = worldY - (float)camPos.f_82480_;
            float rZ = worldZ - (float)camPos.f_82481_;

            float distSq = rX*rX + rY*rY + rZ*rZ;
            // Skips puffs more than 100 units from the camera.
            if (distSq > 10000) continue;

            float puffAlpha = 0.25f * globalAlpha;
            // Inside 4 units, alpha scales with distance so near puffs do not fill the view: at 2
            // units with globalAlpha 1, the 0.25 becomes 0.125.
            if (distSq < 16) {
                puffAlpha *= ((float)Math.sqrt(distSq) / 4.0f);
            }

            for (int i = 0; i < 8; i++) {
                int next = (i + 1) % 8;

                float v1x = rX + baseVertices[i].x() * puff.size;
                float v1y = rY + baseVertices[i].y() * puff.size;
                float v1z = rZ + baseVertices[i].z() * puff.size;

                float v2x = rX + baseVertices[next].x() * puff.size;
                float v2y = rY + baseVertices[next].y() * puff.size;
                float v2z = rZ + baseVertices[next].z() * puff.size;

                // The center vertex gets puffAlpha and both rim vertices get 0, so each puff fades
                // out from its center.
                buffer.m_252986_(poseMatrix, rX, rY, rZ).m_85950_(puff.red, puff.green, puff.blue, puffAlpha).m_5752_();
                buffer.m_252986_(poseMatrix, v1x, v1y, v1z).m_85950_(puff.red, puff.green, puff.blue, 0.0f).m_5752_();
                buffer.m_252986_(poseMatrix, v2x, v2y, v2z).m_85950_(puff.red, puff.green, puff.blue, 0.0f).m_5752_();
            }
        }

        tesselator.m_85914_();
        // The blend function needs no reset here, since defaultBlendFunc was already set above.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Holds one puff's fixed offset from the cloud center, its size as the octagon's scale, its
     * color, and per-axis drift values drawn once from the shared Random. Vertical speed (0.015 to
     * 0.035) is higher than horizontal speed (0.005 to 0.013), and horizontal amplitude (0.8 to
     * 2.3) is wider than vertical amplitude (0.5 to 1.5).
     */
    private static class CloudPuff {
        final Vector3f basePosition;
        final float size;
        final float red, green, blue;

        final float phaseX, phaseY, phaseZ;
        final float speedX, speedY, speedZ;
        final float amplitudeX, amplitudeY, amplitudeZ;

        CloudPuff(Vector3f basePosition, float size, Random random, float red, float green, float blue) {
            this.basePosition = basePosition;
            this.size = size;
            this.red = red;
            this.green = green;
            this.blue = blue;

            this.phaseX = random.nextFloat() * (float) Math.PI * 2f;
            this.phaseY = random.nextFloat() * (float) Math.PI * 2f;
            this.phaseZ = random.nextFloat() * (float) Math.PI * 2f;

            this.speedX = 0.005f + random.nextFloat() * 0.008f;
            this.speedY = 0.015f + random.nextFloat() * 0.020f;
            this.speedZ = 0.005f + random.nextFloat() * 0.008f;

            this.amplitudeX = 0.8f + random.nextFloat() * 1.5f;
            this.amplitudeY = 0.5f + random.nextFloat() * 1.0f;
            this.amplitudeZ = 0.8f + random.nextFloat() * 1.5f;
        }

        /**
         * Returns a new vector and leaves basePosition unchanged; x and y use sine and z uses
         * cosine. Example: at time 0 the x offset is sin(phaseX) times amplitudeX.
         */
        Vector3f getCurrentLocalPos(float time) {
            float offsetX = (float) Math.sin(time * speedX + phaseX) * amplitudeX;
            float offsetY = (float) Math.sin(time * speedY + phaseY) * amplitudeY;
            float offsetZ = (float) Math.cos(time * speedZ + phaseZ) * amplitudeZ;
            return new Vector3f(basePosition.x() + offsetX, basePosition.y() + offsetY, basePosition.z() + offsetZ);
        }
    }
}
