/*
 * Client particle that moves and spins on each m_5989_ call and draws one colored, rotated quad
 * per m_5744_ call. With isPhysic, m_5989_ applies a downward pull that settles f_107216_ at the
 * block below; otherwise it applies damping plus a small upward drift. After either branch it
 * applies the optional modify factor, and it calls m_107274_ after lifeTime calls. Rendering skips
 * the particle when isOutsideFOV is true or, for optimized particles, beyond the 4096 threshold,
 * then derives intensity and size from age. The nested GlowRenderType sets shared render state
 * before the batch and restores it afterwards.
 */
package it.callefen.ethecore.systems.particles.data;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.awt.Color;

import javax.annotation.Nonnull;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GlowSmokeParticle extends TextureSheetParticle {
    private final float rotationSpeed;
    private final float initialSize;
    private final float initialAlpha;
    private final float initialR, initialG, initialB;

    private final boolean isOptimized;
    private final boolean isPhysic;
    private final float modify;

    public GlowSmokeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                             float rotationSpeed, Color color, float diameter, int lifeTime, float alpha, boolean small, boolean isOptimized, boolean isPhysic, float modify) {
        super(level, x, y, z);

        // Components are scaled from 0–255 to 0–1, so 255 becomes 1.0 and 51 becomes 0.2;
        // renderParticle later multiplies them by the age-based intensity.
        this.initialR = color.getRed() / 255f;
        this.initialG = color.getGreen() / 255f;
        this.initialB = color.getBlue() / 255f;
        this.initialAlpha = alpha;
        this.initialSize = diameter;

        this.f_107663_ = this.initialSize;
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        // Stored at a quarter of the given value and added to f_107231_ on each m_5989_ call, so
        // 0.4 turns into 0.1 per call.
        this.rotationSpeed = rotationSpeed * 0.25f;
        this.f_107226_ = 0.0F;
        this.f_107225_ = lifeTime;
        this.f_107219_ = false;

        // Random start angle in [0, 2π), copied to f_107204_ so that both angles start equal.
        this.f_107231_ = (float) (Math.random() * Math.PI * 2);
        this.f_107204_ = this.f_107231_;
        this.isOptimized = isOptimized;
        this.isPhysic = isPhysic;
        this.modify = modify;
    }

    @Override
    public void m_5989_() {
        // The old angle and the old f_107212_..f_107214_ values are saved before they change, so
        // rendering can pass both the previous and current values with partialTicks to m_14179_
        // and m_14139_.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.rotationSpeed;

        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        if(isPhysic) {
            // f_107216_ drops by 0.004 on each call, and the 0.98 damping below does not touch it,
            // so it keeps decreasing until the floor case zeroes it.
            this.f_107216_ -= 0.004;

            BlockPos posBelow = BlockPos.m_274561_(this.f_107212_, this.f_107213_ - 0.05, this.f_107214_);
            BlockState state = this.f_107208_.m_8055_(posBelow);

            // When the state below passes both checks, the floor sits one unit above that
            // position's m_123342_; within 0.08 of it, f_107213_ is snapped to 0.04 above,
            // f_107216_ is zeroed and the other two are damped by 0.965.
            if (!state.m_60795_() && state.m_280296_()) {
                double floorHeight = posBelow.m_123342_() + 1.0;
                if (this.f_107213_ <= floorHeight + 0.08) {
                    this.f_107213_ = floorHeight + 0.04;
                    this.f_107216_ = 0.0;
                    this.f_107215_ *= 0.965;
                    this.f_107217_ *= 0.965;
                }
            } else {
                this.f_107215_ *= 0.98;
                this.f_107217_ *= 0.98;
            }
        } else {
            // All three are damped by 0.95, then 0.0008 is added to f_107216_: from 0 it goes
            // 0.0008, 0.00156 and so on toward 0.0008 / 0.05 = 0.016.
            this.f_107215_ *= 0.95;
            this.f_107216_ *= 0.95;
            this.f_107217_ *= 0.95;

            this.f_107216_ += 0.0008;
        }

        // Extra factor applied after either branch; with modify 0.9 the non-physics damping
        // becomes 0.95 × 0.9 = 0.855 per call.
        if(modify != 1) {
            this.f_107215_ *= modify;
            this.f_107216_ *= modify;
            this.f_107217_ *= modify;
        }
        this.m_107264_(this.f_107212_ + this.f_107215_, this.f_107213_ + this.f_107216_, this.f_107214_ + this.f_107217_);

        // The counter is incremented before the comparison, so lifeTime 20 calls m_107274_ on the
        // 20th call.
        if (++this.f_107224_ >= this.f_107225_) {
            this.m_107274_();
        }
    }

    @Override
    public void m_5744_(@NotNull VertexConsumer buffer, Camera camera, float partialTicks) {
        // The FOV test runs first; the distance test runs only for optimized particles and
        // compares m_82557_ against 64 × 64 = 4096.
        if (isOutsideFOV(camera)) {
            return;
        }

        if(isOptimized) {
            Vec3 particlePos = new Vec3(this.f_107212_, this.f_107213_, this.f_107214_);
            if (particlePos.m_82557_(camera.m_90583_()) > 64.0 * 64.0) {
                return;
            }
        }

        renderParticle(buffer, camera, partialTicks);
    }

    public void renderParticle(@NotNull VertexConsumer buffer, Camera camera, float partialTicks) {
        // Age fraction is the counter plus partialTicks over lifeTime, passed through m_14036_
        // with bounds 0 and 1.
        float ageProgress = Mth.m_14036_((this.f_107224_ + partialTicks) / this.f_107225_, 0.0F, 1.0F);

        float curve;
        // Rises linearly over the first 15% of life, then falls quadratically: ageProgress 0.075
        // gives 0.5, 0.575 gives fade 0.5 and curve 0.25, and 1.0 gives 0.
        if (ageProgress < 0.15f) {
            curve = ageProgress / 0.15f;
        } else {
            float fade = 1.0f - (ageProgress - 0.15f) / 0.85f;
            curve = fade * fade;
        }

        // Color is scaled by intensity while alpha stays 1; with alpha 1 and curve 0.25, intensity
        // is 0.04, so white becomes 0.04 per channel.
        float maxSmokeIntensity = 0.16f * this.initialAlpha;
        float currentIntensity = maxSmokeIntensity * curve;

        float finalR = this.initialR * currentIntensity;
        float finalG = this.initialG * currentIntensity;
        float finalB = this.initialB * currentIntensity;
        float finalAlpha = 1.0f;

        // Grows from initialSize to 3.5 times that at the end of life; ageProgress 0.4 gives 2
        // times.
        float currentSize = this.initialSize * (1.0f + (ageProgress * 2.5f));

        // The camera's m_253121_ quaternion is copied, so rotateZ changes only this copy.
        Quaternionf rotation = new Quaternionf(camera.m_253121_());
        float rotationAngle = Mth.m_14179_(partialTicks, this.f_107204_, this.f_107231_);
        rotation.rotateZ(rotationAngle);

        renderRotatedQuad(buffer, camera, rotation, partialTicks, currentSize, finalR, finalG, finalB, finalAlpha);
    }

    private void renderRotatedQuad(VertexConsumer buffer, Camera camera, Quaternionf quaternion, float partialTicks, float size, float r, float g, float b, float a) {
        Vec3 vec3 = camera.m_90583_();
        // Each coordinate is the m_14139_ result of the previous and current values minus the
        // camera's m_90583_ component.
        float x = (float)(Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - vec3.m_7096_());
        float y = (float)(Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - vec3.m_7098_());
        float z = (float)(Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - vec3.m_7094_());

        float u0 = this.m_5970_();
        float u1 = this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();
        int light = 15728880;

        // Four vertices per call match the QUADS mode set by GlowRenderType; u runs opposite to x,
        // so the −0.5 x offsets take u1 and the +0.5 ones take u0.
        renderVertex(buffer, quaternion, x, y, z, -0.5f, -0.5f, size, u1, v1, r, g, b, a, light);
        renderVertex(buffer, quaternion, x, y, z, -0.5f, 0.5f, size, u1, v0, r, g, b, a, light);
        renderVertex(buffer, quaternion, x, y, z, 0.5f, 0.5f, size, u0, v0, r, g, b, a, light);
        renderVertex(buffer, quaternion, x, y, z, 0.5f, -0.5f, size, u0, v1, r, g, b, a, light);
    }

    private void renderVertex(VertexConsumer buffer, Quaternionf quaternion, float x, float y, float z, float xOffset, float yOffset, float size, float u, float v, float r, float g, float b, float a, int light) {
        // A corner of the unit square is rotated, scaled by size, then moved to the
        // camera-relative position.
        Vector3f vector3f = new Vector3f(xOffset, yOffset, 0.0f).rotate(quaternion).mul(size).add(x, y, z);
        buffer.m_5483_(vector3f.x(), vector3f.y(), vector3f.z()).m_7421_(u, v).m_85950_(r, g, b, a).m_85969_(light).m_5752_();
    }

    private boolean isOutsideFOV(Camera camera) {
        if (!camera.m_90593_()) return false;
        Vec3 camPos = camera.m_90583_();
        Vec3 particlePos = new Vec3(this.f_107212_, this.f_107213_, this.f_107214_);
        Vec3 diff = particlePos.m_82546_(camPos);
        // When m_90593_ is false, or m_82556_ of the difference is below 1.0, the particle is
        // never culled.
        if (diff.m_82556_() < 1.0) return false;
        Vector3f camLook = camera.m_253058_();
        Vector3f particleDir = diff.m_82541_().m_252839_();
        // A dot product below 0.05 culls, so a direction perpendicular to m_253058_ gives 0 and is
        // culled.
        return camLook.dot(particleDir) < 0.05f;
    }

    @Override protected int m_6355_(float partialTicks) { return 15728880; }
    @Override public float m_5902_(float partialTicks) { return this.f_107663_; }

    @Override
    @Nonnull
    public ParticleRenderType m_7556_() {
        // Every instance returns the same shared RENDERER.
        return GlowRenderType.RENDERER;
    }

    private static class GlowRenderType implements ParticleRenderType {
        public static final GlowRenderType RENDERER = new GlowRenderType();

        @Override
        public void m_6505_(BufferBuilder bufferBuilder, @NotNull TextureManager manager) {
            // Blending is enabled, depth writes are turned off and the atlas texture is bound
            // before m_166779_ starts the batch; m_6294_ turns depth writes back on and restores
            // the default blend function after m_85914_, so the two calls must pair.
            RenderSystem.enableBlend();
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            RenderSystem.depthMask(false);
            RenderSystem.blendFunc(770, 1);
            bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            tesselator.m_85914_();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
        }

        @Override
        public String toString() { return "ethecore:glowing_smoke"; }
    }
}
