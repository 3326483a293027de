/*
 * Draws a straight, translucent beam between two points of a BeamData and fades it out as age
 * approaches duration. render sets up the render state and a buffer, shifts poseStack by the
 * negated camera position, and picks a layout by style: one ribbon turned toward the camera, or
 * two fixed crossing planes. Both layouts pass each half-strip to drawBeamSide, which writes
 * vertices into the shared buffer; render then submits the buffer and resets the render state it
 * changed.
 */
package it.callefen.ethecore.systems.vfx.instances;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.callefen.ethecore.systems.vfx.data.BeamData;
import it.callefen.ethecore.systems.vfx.instances.base.VFXInstance;

import java.awt.Color;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class BeamInstance extends VFXInstance {

    /**
     * Read on every frame rather than copied into fields; it supplies endpoints, width, colors,
     * alphas, style and the depth option.
     */
    private final BeamData data;

    private static final ResourceLocation BEAM_TEXTURE =
            new ResourceLocation("minecraft", "textures/misc/white.png");

    /**
     * data's duration goes to the base class and becomes the duration that render divides by for
     * the fade.
     */
    public BeamInstance(BeamData data) {
        super(data.getDuration());
        this.data = data;
    }

    @Override
    public void render(PoseStack poseStack, Camera camera, float partialTicks) {

        Vec3 cameraPos = camera.m_90583_();
        Vec3 startPos = data.getStart();
        Vec3 endPos = data.getEnd();

        Vec3 dir = endPos.m_82546_(startPos);
        double length = dir.m_82553_();
        // Returns before any render state or pose change, so nothing needs restoring and the
        // direction passed on below never comes from a near-zero vector.
        if (length < 0.001) return;

        // Math.max keeps the divisor at least 1, so a zero duration cannot divide by zero.
        // Example: age 5, partialTicks 0.5 and duration 20 give progress 0.275 and timeAlpha
        // 0.725; the 0 and 1 passed with it bound the result.
        float progress = (age + partialTicks) / Math.max(1, duration);
        float timeAlpha = Mth.m_14036_(
                1.0f - progress,
                0.0f,
                1.0f
        );

        poseStack.m_85836_();
        // The negated camera position lets world-space start and end points be written as they
        // are. This shift must come before drawBeamSide reads the pose, and the call after drawing
        // restores it.
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        // QUADS mode makes every four vertices from drawBeamSide form one quad.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85812_);

        RenderSystem.enableBlend();

        // With isIgnoreDepth the beam shows through terrain and entities; otherwise it is hidden
        // behind them.
        if (data.isIgnoreDepth()) {
            RenderSystem.disableDepthTest();
        } else {
            RenderSystem.enableDepthTest();
        }

        // Each quad is also emitted in reverse order, so culling keeps one copy per side.
        RenderSystem.enableCull();
        RenderSystem.setShader(GameRenderer::m_234223_);
        RenderSystem.setShaderTexture(0, BEAM_TEXTURE);
        // Depth writes are off so the translucent beam does not hide geometry drawn after it. The
        // blend function set next is reset by defaultBlendFunc at the end.
        RenderSystem.depthMask(false);

        RenderSystem.blendFunc(770, 1);

        BeamData.BeamStyle style = data.getStyle();

        float aStart = data.getAlphaStart() * timeAlpha;
        // FADING forces the end alpha to 0, so the beam fades toward its end; other styles scale
        // alphaEnd by the same time fade as the start.
        float aEnd = (style == BeamData.BeamStyle.FADING) ? 0.0f : (data.getAlphaEnd() * timeAlpha);

        // Lateral styles give edge vertices alpha 0, so the beam fades sideways from its center
        // line.
        boolean isLateral = style == BeamData.BeamStyle.LATERAL || style == BeamData.BeamStyle.CROSS_LATERAL;

        // CROSS styles build two planes fixed to the beam; the other styles build one strip turned
        // toward the camera on each frame.
        if (style == BeamData.BeamStyle.CROSS || style == BeamData.BeamStyle.CROSS_LATERAL) {
            render3DCrossBeam(buffer, poseStack, startPos, endPos, dir.m_82541_(), data.getWidth(), data.getStartColor(), data.getEndColor(), aStart, aEnd, isLateral);
        } else {
            renderBillboardBeam(buffer, poseStack, cameraPos, startPos, endPos, dir.m_82541_(), data.getWidth(), data.getStartColor(), data.getEndColor(), aStart, aEnd, isLateral);
        }

        tesselator.m_85914_();

        poseStack.m_85849_();

        // Restores state no matter which branch ran, and turns the depth test on even after
        // isIgnoreDepth turned it off.
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    /**
     * Lays one strip through the beam axis, oriented by side, which comes from dir and the
     * direction from the beam's midpoint toward the camera. If side's computed size falls under
     * 0.001, as when looking along the beam, the X axis replaces it. Two halves run from the
     * center line out to edges width / 2 away; width 0.4 puts each edge 0.2 from center. u runs
     * 0.5 to 0 on one half and 0.5 to 1 on the other, so the texture spans the full width.
     */
    private void renderBillboardBeam(VertexConsumer buffer, PoseStack poseStack, Vec3 cameraPos, Vec3 start, Vec3 end, Vec3 dir, float width, Color startColor, Color endColor, float aStart, float aEnd, boolean lateral) {
        Vec3 midRel = start.m_82549_(end).m_82490_(0.5).m_82546_(cameraPos);
        Vec3 toCam = midRel.m_82490_(-1.0).m_82541_();

        Vec3 side = dir.m_82537_(toCam).m_82541_();
        if (side.m_82556_() < 0.001) side = new Vec3(1, 0, 0);

        Vec3 offset = side.m_82490_(width / 2.0);

        float edgeAS = lateral ? 0.0f : aStart;
        float edgeAE = lateral ? 0.0f : aEnd;

        drawBeamSide(buffer, poseStack, start, end, start.m_82546_(offset), end.m_82546_(offset), startColor, endColor, aStart, edgeAS, aEnd, edgeAE, 0.5f, 0.0f);
        drawBeamSide(buffer, poseStack, start, end, start.m_82549_(offset), end.m_82549_(offset), startColor, endColor, aStart, edgeAS, aEnd, edgeAE, 0.5f, 1.0f);
    }

    /**
     * Builds two crossing planes through the axis from side1 and side2, each drawn as two halves,
     * for four drawBeamSide calls. up is the X axis when dir's y component exceeds 0.95 in
     * magnitude, so a nearly vertical beam is not paired with a nearly parallel Y axis. Unlike the
     * billboard, these planes do not depend on the camera.
     */
    private void render3DCrossBeam(VertexConsumer buffer, PoseStack poseStack, Vec3 start, Vec3 end, Vec3 dir, float width, Color startColor, Color endColor, float aStart, float aEnd, boolean lateral) {
        Vec3 up = Math.abs(dir.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 side1 = dir.m_82537_(up).m_82541_();
        Vec3 side2 = dir.m_82537_(side1).m_82541_();

        Vec3 off1 = side1.m_82490_(width / 2.0);
        Vec3 off2 = side2.m_82490_(width / 2.0);

        float edgeAS = lateral ? 0.0f : aStart;
        float edgeAE = lateral ? 0.0f : aEnd;

        drawBeamSide(buffer, poseStack, start, end, start.m_82546_(off1), end.m_82546_(off1), startColor, endColor, aStart, edgeAS, aEnd, edgeAE, 0.5f, 0.0f);
        drawBeamSide(buffer, poseStack, start, end, start.m_82549_(off1), end.m_82549_(off1), startColor, endColor, aStart, edgeAS, aEnd, edgeAE, 0.5f, 1.0f);

        drawBeamSide(buffer, poseStack, start, end, start.m_82546_(off2), end.m_82546_(off2), startColor, endColor, aStart, edgeAS, aEnd, edgeAE, 0.5f, 0.0f);
        drawBeamSide(buffer, poseStack, start, end, start.m_82549_(off2), end.m_82549_(off2), startColor, endColor, aStart, edgeAS, aEnd, edgeAE, 0.5f, 1.0f);
    }

    /**
     * Writes one half-strip as two quads: center start, edge start, edge end, center end, then the
     * same corners in reverse with normal Y -1. The matrices come from poseStack's current top, so
     * they include render's camera shift. Colors are divided by 255; start corners get v = 1, end
     * corners v = 0. Separate corner alphas let the lateral styles fade the edges.
     */
    private void drawBeamSide(VertexConsumer buffer, PoseStack poseStack,
                              Vec3 centerStart, Vec3 centerEnd,
                              Vec3 edgeStart, Vec3 edgeEnd,
                              Color startColor, Color endColor,
                              float aCenterStart, float aEdgeStart,
                              float aCenterEnd, float aEdgeEnd,
                              float uCenter, float uEdge) {

        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f poseMat = pose.m_252922_();
        Matrix3f normMat = pose.m_252943_();

        // One constant light and overlay value goes on every vertex, so the beam's brightness does
        // not vary with its surroundings.
        int light = 0xF000F0;
        int overlay = OverlayTexture.f_118083_;

        float rS = startColor.getRed() / 255f;
        float gS = startColor.getGreen() / 255f;
        float bS = startColor.getBlue() / 255f;
        float rE = endColor.getRed() / 255f;
        float gE = endColor.getGreen() / 255f;
        float bE = endColor.getBlue() / 255f;

        // 1. Faccia Principale: Start -> End
        buffer.m_252986_(poseMat, (float)centerStart.f_82479_, (float)centerStart.f_82480_, (float)centerStart.f_82481_).m_85950_(rS, gS, bS, aCenterStart).m_7421_(uCenter, 1.0f).m_86008_(overlay).m_85969_(light).m_252939_(normMat, 0.0f, 1.0f, 0.0f).m_5752_();
        buffer.m_252986_(poseMat, (float)edgeStart.f_82479_, (float)edgeStart.f_82480_, (float)edgeStart.f_82481_).m_85950_(rS, gS, bS, aEdgeStart).m_7421_(uEdge, 1.0f).m_86008_(overlay).m_85969_(light).m_252939_(normMat, 0.0f, 1.0f, 0.0f).m_5752_();
        buffer.m_252986_(poseMat, (float)edgeEnd.f_82479_, (float)edgeEnd.f_82480_, (float)edgeEnd.f_82481_).m_85950_(rE, gE, bE, aEdgeEnd).m_7421_(uEdge, 0.0f).m_86008_(overlay).m_85969_(light).m_252939_(normMat, 0.0f, 1.0f, 0.0f).m_5752_();
        buffer.m_252986_(poseMat, (float)centerEnd.f_82479_, (float)centerEnd.f_82480_, (float)centerEnd.f_82481_).m_85950_(rE, gE, bE, aCenterEnd).m_7421_(uCenter, 0.0f).m_86008_(overlay).m_85969_(light).m_252939_(normMat, 0.0f, 1.0f, 0.0f).m_5752_();

        // 2. Faccia Inversa: End -> Start (Backface)
        // Ripetiamo le stesse posizioni ma cambiamo il vettore Normale (Y = -1.0f)
        buffer.m_252986_(poseMat, (float)centerEnd.f_82479_, (float)centerEnd.f_82480_, (float)centerEnd.f_82481_).m_85950_(rE, gE, bE, aCenterEnd).m_7421_(uCenter, 0.0f).m_86008_(overlay).m_85969_(light).m_252939_(normMat, 0.0f, -1.0f, 0.0f).m_5752_();
        buffer.m_252986_(poseMat, (float)edgeEnd.f_82479_, (float)edgeEnd.f_82480_, (float)edgeEnd.f_82481_).m_85950_(rE, gE, bE, aEdgeEnd).m_7421_(uEdge, 0.0f).m_86008_(overlay).m_85969_(light).m_252939_(normMat, 0.0f, -1.0f, 0.0f).m_5752_();
        buffer.m_252986_(poseMat, (float)edgeStart.f_82479_, (float)edgeStart.f_82480_, (float)edgeStart.f_82481_).m_85950_(rS, gS, bS, aEdgeStart).m_7421_(uEdge, 1.0f).m_86008_(overlay).m_85969_(light).m_252939_(normMat, 0.0f, -1.0f, 0.0f).m_5752_();
        buffer.m_252986_(poseMat, (float)centerStart.f_82479_, (float)centerStart.f_82480_, (float)centerStart.f_82481_).m_85950_(rS, gS, bS, aCenterStart).m_7421_(uCenter, 1.0f).m_86008_(overlay).m_85969_(light).m_252939_(normMat, 0.0f, -1.0f, 0.0f).m_5752_();
    }
}
