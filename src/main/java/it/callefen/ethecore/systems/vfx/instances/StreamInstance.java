/*
 * Animates a trail whose head travels from a start point to a target along one of several path
 * shapes, then draws it as a glowing textured ribbon. Each tick advances a float progress by the
 * configured speed, samples the path at that fraction of the duration, pushes the sample onto the
 * front of a point history and trims the oldest point from the back. Rendering turns the history
 * into tapered, fading, crossed quads whose texture scrolls with game time. The effect is dead
 * only after the head has reached the target and the whole history has been trimmed away.
 */
package it.callefen.ethecore.systems.vfx.instances;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.callefen.ethecore.systems.vfx.data.StreamData;
import it.callefen.ethecore.systems.vfx.instances.base.VFXInstance;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class StreamInstance extends VFXInstance {
    private final StreamData data;
    /**
     * Newest point first: index 0 is the head and the last index is the oldest point of the tail.
     */
    private final List<TrailPoint> history = new ArrayList<>();
    /**
     * Progress in ticks scaled by speed, not a tick count; isDead checks this rather than the
     * inherited age.
     */
    private float ticksExisted = 0;

    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/beacon_beam.png");

    public StreamInstance(StreamData data) {
        super(data.getDuration());
        this.data = data;
    }

    @Override
    public void tick() {
        super.tick();
        ticksExisted += data.getSpeed();

        // The step that first passes the duration still adds the head at t = 1, the target.
        if (ticksExisted - data.getSpeed() < data.getDuration()) {
            double t = Math.min(1.0, (double) ticksExisted / data.getDuration());
            Vec3 nextPos = getPos(t, data.getStart(), data.getTarget());
            history.add(0, new TrailPoint(nextPos));
        }

        // At most one point is removed per tick. While the head moves, the new point and the trim
        // keep the size at or below the trail size; once past the duration nothing is added, so
        // the tail shrinks one point per tick until the history is empty. Example: with 5 points
        // left after the duration, the history empties 5 ticks later.
        if (history.size() > data.getTrailSize() || ticksExisted > data.getDuration()) {
            if (!history.isEmpty()) {
                history.remove(history.size() - 1);
            }
        }
    }

    @Override
    public boolean isDead() {
        return ticksExisted > data.getDuration() && history.isEmpty();
    }

    @Override
    public void render(PoseStack poseStack, Camera camera, float partialTicks) {
        // Every tangent needs a neighbouring point, so nothing is drawn until two points exist.
        if (history.size() < 2) return;

        Vec3 camPos = camera.m_90583_();
        poseStack.m_85836_();
        // Shifting by the negated camera position lets the world-space trail points be used
        // directly as vertex positions.
        poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();

        RenderSystem.enableBlend();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_234223_);
        RenderSystem.setShaderTexture(0, TEXTURE);
        // Depth writes are off so the translucent trail does not hide what is drawn after it, and
        // culling is off so both faces of each quad show; these and blending are restored at the
        // end of render.
        RenderSystem.depthMask(false);
        // additive blending: SRC_ALPHA, ONE
        RenderSystem.blendFunc(770, 1);

        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85812_);

        Matrix4f mat4 = poseStack.m_85850_().m_252922_();
        Matrix3f mat3 = poseStack.m_85850_().m_252943_();

        Color color = data.getColor();
        float r = color.getRed() / 255f;
        float g = color.getGreen() / 255f;
        float b = color.getBlue() / 255f;

        int light = 0xF000F0;
        int overlay = OverlayTexture.f_118083_;

        // Texture scroll offset, which grows with shader game time and grows faster for higher
        // speeds.
        float time = (float) (RenderSystem.getShaderGameTime() * data.getSpeed() * 0.05);

        int count = history.size();
        Vector3f[] sides = new Vector3f[count];
        Vector3f[] ups = new Vector3f[count];
        float[] alphas = new float[count];
        float[] vCoords = new float[count];

        float dist = 0;
        for (int i = 0; i < count; i++) {
            Vec3 pos = history.get(i).pos;

            if (i > 0) {
                dist += (float) pos.m_82554_(history.get(i-1).pos);
            }
            // V is the cumulative distance from the head, so the texture repeats per world unit
            // rather than per point; subtracting time scrolls it along the trail.
            vCoords[i] = dist - time;

            Vec3 dir;
            // Tangent: one-sided difference at the head and tail, and the difference between both
            // neighbours everywhere else.
            if (i == 0) dir = history.get(1).pos.m_82546_(pos);
            else if (i == count - 1) dir = pos.m_82546_(history.get(i-1).pos);
            else dir = history.get(i+1).pos.m_82546_(history.get(i-1).pos);
            dir = dir.m_82541_();

            // Horizontal perpendicular to the tangent; a vertical tangent makes it degenerate, so
            // a fixed X axis is used instead. The up vector is then perpendicular to both.
            Vec3 side = new Vec3(dir.f_82481_, 0, -dir.f_82479_).m_82541_();
            if (side.m_82556_() < 0.001) side = new Vec3(1, 0, 0);
            Vec3 up = dir.m_82537_(side).m_82541_();

            // pct runs from 0 at the head to 1 at the tail, so alpha falls from 1.0 to 0.2 and
            // half-width from width/2 to 0, ending the tail in a point. Example with 5 points: i =
            // 2 gives pct 0.5, alpha 0.6 and half-width width/4.
            float pct = (float)i / (count - 1);
            alphas[i] = 1.0f - (pct * 0.8f);
            float hw = (data.getWidth() * (1.0f - pct)) / 2.0f;

            sides[i] = new Vector3f((float)side.f_82479_ * hw, (float)side.f_82480_ * hw, (float)side.f_82481_ * hw);
            ups[i] = new Vector3f((float)up.f_82479_ * hw, (float)up.f_82480_ * hw, (float)up.f_82481_ * hw);
        }

        for (int i = 0; i < count - 1; i++) {
            Vec3 p1 = history.get(i).pos;
            Vec3 p2 = history.get(i+1).pos;
            
            // Each segment gets two ribbons, one spread along the side vector and one along the up
            // vector, crossing on the centre line so the trail keeps visible width from any
            // viewing angle.
            drawTrailPart(buf, mat4, mat3, p1, p2, sides[i], sides[i+1], r, g, b, alphas[i], alphas[i+1], light, overlay, vCoords[i], vCoords[i+1]);
            drawTrailPart(buf, mat4, mat3, p1, p2, ups[i], ups[i+1], r, g, b, alphas[i], alphas[i+1], light, overlay, vCoords[i], vCoords[i+1]);
        }

        tess.m_85914_();
        
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
        
        poseStack.m_85849_();
    }

    /**
     * Writes two quads for one segment: one from the negative offset to the centre line (u 0 to
     * 0.5) and one from the centre line to the positive offset (u 0.5 to 1), so the texture's
     * horizontal middle lies on the path. Each end uses its own offset, alpha and v, which makes
     * width and fade taper smoothly.
     */
    private void drawTrailPart(VertexConsumer buf, Matrix4f mat4, Matrix3f mat3, Vec3 p1, Vec3 p2, Vector3f off1, Vector3f off2, float r, float g, float b, float a1, float a2, int light, int overlay, float v1, float v2) {
        float x1 = (float)p1.f_82479_, y1 = (float)p1.f_82480_, z1 = (float)p1.f_82481_;
        float x2 = (float)p2.f_82479_, y2 = (float)p2.f_82480_, z2 = (float)p2.f_82481_;

        v(buf, mat4, mat3, x1 - off1.x(), y1 - off1.y(), z1 - off1.z(), r, g, b, a1, 0, v1, light, overlay);
        v(buf, mat4, mat3, x1, y1, z1, r, g, b, a1, 0.5f, v1, light, overlay);
        v(buf, mat4, mat3, x2, y2, z2, r, g, b, a2, 0.5f, v2, light, overlay);
        v(buf, mat4, mat3, x2 - off2.x(), y2 - off2.y(), z2 - off2.z(), r, g, b, a2, 0, v2, light, overlay);

        v(buf, mat4, mat3, x1, y1, z1, r, g, b, a1, 0.5f, v1, light, overlay);
        v(buf, mat4, mat3, x1 + off1.x(), y1 + off1.y(), z1 + off1.z(), r, g, b, a1, 1, v1, light, overlay);
        v(buf, mat4, mat3, x2 + off2.x(), y2 + off2.y(), z2 + off2.z(), r, g, b, a2, 1, v2, light, overlay);
        v(buf, mat4, mat3, x2, y2, z2, r, g, b, a2, 0.5f, v2, light, overlay);
    }

    /**
     * Emits one vertex with the given position, colour, texture coordinates, overlay and light;
     * the normal passed through n is always (0, 1, 0).
     */
    private void v(VertexConsumer b, Matrix4f p, Matrix3f n, float x, float y, float z, float r, float g, float bl, float a, float u, float v, int l, int o) {
        b.m_252986_(p, x, y, z).m_85950_(r, g, bl, a).m_7421_(u, v).m_86008_(o).m_85969_(l).m_252939_(n, 0, 1, 0).m_5752_();
    }

    private Vec3 getPos(double t, Vec3 start, Vec3 end) {
        Vec3 dir = end.m_82546_(start).m_82541_();
        // Helper axis for the cross product; when the line is nearly vertical, world Y would be
        // almost parallel to it, so X is used.
        Vec3 up = Math.abs(dir.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 side = dir.m_82537_(up).m_82541_();
        Vec3 vertical = dir.m_82537_(side).m_82541_();
        // Point on the straight line at fraction t, which the shapes below offset or replace.
        Vec3 linePos = start.m_165921_(end, (float)t);

        return switch (data.getPathType()) {
            case DIRECT -> linePos;
            case SPIRAL -> {
                // Offsets are scaled by sin(t·π), which is 0 at both ends, so the head still
                // starts at start and finishes at the target.
                double fade = Math.sin(t * Math.PI);
                // Two full turns over the path with radius 0.5; the phase comes from a Random
                // rebuilt from the seed on every call, so every sample of one stream shares the
                // same phase.
                double angle = t * Math.PI * 2 * 2 + new Random(data.getSeed()).nextDouble() * Math.PI * 2;
                yield linePos.m_82549_(side.m_82490_(Math.cos(angle) * 0.5 * fade))
                             .m_82549_(vertical.m_82490_(Math.sin(angle) * 0.5 * fade));
            }
            case WAVE -> {
                // Two sideways sine periods with amplitude 0.5·sin(t·π). Example: t = 0.125 gives
                // sin(π/2) · 0.5 · sin(π/8) ≈ 0.19.
                double offset = Math.sin(t * Math.PI * 2 * 2) * 0.5 * Math.sin(t * Math.PI);
                yield linePos.m_82549_(side.m_82490_(offset));
            }
            case BEZIER -> {
                // Reseeding on each call gives the same control point for every t, so all samples
                // lie on one curve; each offset component ends up in [-1, 1).
                Random rand = new Random(data.getSeed());
                Vec3 offset = new Vec3(rand.nextDouble() - 0.5, rand.nextDouble() - 0.5, rand.nextDouble() - 0.5).m_82490_(2.0);
                Vec3 cp = start.m_165921_(end, 0.5).m_82549_(offset);
                double invT = 1.0 - t;
                // Quadratic Bézier (1-t)²·start + 2(1-t)t·cp + t²·end, equal to start at t = 0 and
                // to the target at t = 1.
                yield start.m_82490_(invT * invT).m_82549_(cp.m_82490_(2 * invT * t)).m_82549_(end.m_82490_(t * t));
            }
            default -> linePos;
        };
    }

    private static class TrailPoint {
        final Vec3 pos;
        TrailPoint(Vec3 pos) { this.pos = pos; }
    }
}
