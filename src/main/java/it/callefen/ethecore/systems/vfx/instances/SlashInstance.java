/*
 * Draws a timed slash effect as an additive, translucent band swept around a center point, with
 * all of its settings taken from the SlashData given at construction. Each render call turns age
 * plus partial ticks into a progress fraction. It then swings the band's leading end along an
 * eased arc while the whole band fades, and emits forty segments of two quads each into the
 * tesselator. Color peaks along the band's middle radius and drops to zero alpha at the inner and
 * outer rims and toward the trailing end. Blend, cull and depth-write state are changed for the
 * draw and restored afterwards.
 */
package it.callefen.ethecore.systems.vfx.instances;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.callefen.ethecore.systems.vfx.data.SlashData;
import it.callefen.ethecore.systems.vfx.instances.base.VFXInstance;

import java.awt.Color;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * A slash VFX rendered as a thick translucent arc (like a glow carved out of a circular sector).
 */
public class SlashInstance extends VFXInstance {

    /**
     * Settings read again on every render call.
     */
    private final SlashData data;
    /**
     * Every vertex samples this texture only at its center, UV 0.5, 0.5.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/misc/white.png");

    /**
     * The base class receives the lifetime in the same units that age counts.
     */
    public SlashInstance(SlashData data) {
        super(data.getDuration());
        this.data = data;
    }

    @Override
    public void render(PoseStack poseStack, Camera camera, float partialTicks) {
        // Progress runs from 0 toward 1 over the lifetime, and a zero duration counts as 1.
        // Example: duration 10, age 3, partialTicks 0.5 gives 0.35. Once it reaches 1 nothing is
        // drawn and no render state is touched.
        float progress = (age + partialTicks) / Math.max(1, duration);
        if (progress >= 1f)
            return;

        Vec3 camPos = camera.m_90583_();
        Vec3 origin = data.getOrigin();

        poseStack.m_85836_();
        // Geometry is built relative to the origin, offset by the camera position.
        poseStack.m_85837_(origin.f_82479_ - camPos.f_82479_,
                origin.f_82480_ - camPos.f_82480_,
                origin.f_82481_ - camPos.f_82481_);

        RenderSystem.enableBlend();
        RenderSystem.disableCull();
        // Depth writes are off so overlapping quads of the translucent band don't hide each other.
        RenderSystem.depthMask(false);
        // 770 is the GL source-alpha factor and 1 is GL one, so each fragment adds its color
        // scaled by its alpha, and zero-alpha vertices add nothing.
        RenderSystem.blendFunc(770, 1); // ADDITIVE
        RenderSystem.setShader(GameRenderer::m_234223_);
        RenderSystem.setShaderTexture(0, TEXTURE);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85812_);

        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f poseMat = pose.m_252922_();
        Matrix3f normMat = pose.m_252943_();

        // --- Direction frame ---
        Vec3 forward = data.getDirection().m_82541_(); // slash direction
        Vec3 norm = data.getNormal().m_82541_(); // arc plane normal
        Vec3 right = forward.m_82537_(norm).m_82541_(); // perpendicular

        // --- Swing and fade timing ---
        float swingProgress = easeOutCubic(Math.min(1f, progress * 1.5f));
        float fade = (1f - progress);
        // Squaring makes the fade drop faster near the end: progress 0.35 gives 0.65 squared,
        // about 0.42.
        float globalAlpha = fade * fade;

        // --- Arc geometry ---
        double totalAngle = Math.toRadians(data.getAngleDegrees());
        double halfAngle = totalAngle * 0.5;

        // The head sweeps from minus half the angle to plus half. For 90 degrees it moves from -45
        // to +45, with the tail 67.5 degrees behind it.
        double currentHeadAngle = -halfAngle + totalAngle * swingProgress;
        double tailLength = totalAngle * 0.75;
        double currentTailAngle = currentHeadAngle - tailLength;

        int segments = 40;
        // Segments span only the tail-to-head band, not the full arc; 90 degrees gives steps of
        // 1.6875 degrees.
        double angleStep = tailLength / segments;

        // --- Colors ---
        final Color core = data.getCoreColor();
        final Color edge = data.getEdgeColor();

        final float crR = core.getRed() / 255f;
        final float crG = core.getGreen() / 255f;
        final float crB = core.getBlue() / 255f;

        final float edR = edge.getRed() / 255f;
        final float edG = edge.getGreen() / 255f;
        final float edB = edge.getBlue() / 255f;

        final int light = 0xF000F0;
        final int overlay = OverlayTexture.f_118083_;

        double rInner = data.getInnerRadius();
        double rOuter = data.getOuterRadius();

        // Mid-radius (spine) — where the core color lives
        double rMid = (rInner + rOuter) * 0.5;

        // --- Geometry ---
        for (int i = 0; i < segments; i++) {
            double a1 = currentTailAngle + i * angleStep;
            double a2 = a1 + angleStep;

            float t1 = i / (float) segments;
            float t2 = (i + 1) / (float) segments;

            // Core alpha: stronger at the head (t high), zero at the tail
            float alpha1 = t1 * t1 * globalAlpha;
            float alpha2 = t2 * t2 * globalAlpha;

            // Angle dirs in the disk plane
            Vec3 d1 = forward.m_82490_(Math.cos(a1))
                    .m_82549_(right.m_82490_(Math.sin(a1)))
                    .m_82541_();
            Vec3 d2 = forward.m_82490_(Math.cos(a2))
                    .m_82549_(right.m_82490_(Math.sin(a2)))
                    .m_82541_();

            // Three radial rings: inner (edge), mid (core), outer (edge)
            Vec3 p1_in = d1.m_82490_(rInner);
            Vec3 p1_mid = d1.m_82490_(rMid);
            Vec3 p1_out = d1.m_82490_(rOuter);

            Vec3 p2_in = d2.m_82490_(rInner);
            Vec3 p2_mid = d2.m_82490_(rMid);
            Vec3 p2_out = d2.m_82490_(rOuter);

            // Inner ring quad: inner edge → mid
            v(buffer, poseMat, normMat, p1_in, edR, edG, edB, 0f, light, overlay);
            v(buffer, poseMat, normMat, p1_mid, crR, crG, crB, alpha1, light, overlay);
            v(buffer, poseMat, normMat, p2_mid, crR, crG, crB, alpha2, light, overlay);
            v(buffer, poseMat, normMat, p2_in, edR, edG, edB, 0f, light, overlay);

            // Outer ring quad: mid → outer edge
            v(buffer, poseMat, normMat, p1_mid, crR, crG, crB, alpha1, light, overlay);
            v(buffer, poseMat, normMat, p1_out, edR, edG, edB, 0f, light, overlay);
            v(buffer, poseMat, normMat, p2_out, edR, edG, edB, 0f, light, overlay);
            v(buffer, poseMat, normMat, p2_mid, crR, crG, crB, alpha2, light, overlay);
        }

        // Draws the buffered quads before the pose is popped and the state is reset.
        tesselator.m_85914_();
        poseStack.m_85849_();

        // --- Reset render state ---
        RenderSystem.depthMask(true);
        // Restores state so later rendering is not left additive, unculled or without depth
        // writes.
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /**
     * Writes one vertex transformed by the pose matrix, with UV fixed and a constant up normal, so
     * only position and color vary.
     */
    private void v(VertexConsumer b, Matrix4f p, Matrix3f n, Vec3 pos,
            float r, float g, float bl, float a, int l, int o) {
        b.m_252986_(p, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
                .m_85950_(r, g, bl, a)
                .m_7421_(0.5f, 0.5f)
                .m_86008_(o)
                .m_85969_(l)
                .m_252939_(n, 0, 1, 0)
                .m_5752_();
    }

    /**
     * Maps 0 to 0 and 1 to 1, rising fast and then slowing; 0.5 gives 0.875.
     */
    private float easeOutCubic(float t) {
        float f = t - 1f;
        return f * f * f + 1f;
    }
}
