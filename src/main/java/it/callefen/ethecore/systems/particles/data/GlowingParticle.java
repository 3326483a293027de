/*
 * Draws a camera-facing, rolling textured quad that drifts, can fall, can shrink over its
 * lifetime, and is scaled down or skipped with distance. Each tick may cull the particle when it
 * leaves the view cone; otherwise it stores the previous roll and position, scales and applies the
 * velocity, recomputes the size and advances the age. Rendering then interpolates between the
 * stored previous values and the current ones using the partial tick. scaleModificator is shared
 * state: the render method sets it from the camera distance, and the size method, called from both
 * tick and render, multiplies by it. Bright colours use additive blending, while near-black ones
 * use ordinary alpha blending.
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
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GlowingParticle extends TextureSheetParticle {
    private final float initialSize;

    private final float rotationSpeed;
    private final boolean isStaticSize;
    private float scaleModificator = 1.0f; // Distance-based scale, updated while rendering
    private final boolean isOptimized;
    private final boolean isPhysic;
    /**
     * This value is multiplied into all three velocity components every tick, so it compounds: 0.9
     * leaves about 0.35 of the starting speed after ten ticks, and any value above 1 makes the
     * speed grow.
     */
    private final float modify;// se fosse minore di 1 la scia fumosa sale di meno...
    private final boolean isDarkParticle;
    public GlowingParticle(ClientLevel world, double x, double y, double z, double xd, double yd, double zd, float rotationSpeed, Color color, float diameter, int lifeTime, float alpha, boolean small, boolean isOptimized, boolean isPhysic, float modify) {
        super(world, x, y, z);
        // The Color's own alpha is ignored; transparency comes only from the alpha argument.
        this.f_107227_ = color.getRed()/255f;
        this.f_107228_ = color.getGreen()/255f;
        this.f_107229_ = color.getBlue()/255f;
        this.m_107250_(diameter, diameter);
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.rotationSpeed = rotationSpeed;
        this.f_107226_ = 0.0F;
        // The tick method removes the particle when its age reaches this count, and the shrink
        // factor divides by it.
        this.f_107225_ = lifeTime;
        this.initialSize = diameter;
        this.f_107663_ = diameter;
        this.f_107230_ = alpha;
        this.isStaticSize = small;
        this.isOptimized = isOptimized;
        this.isPhysic = isPhysic;
        this.modify = modify;
        // Additive blending adds colour times alpha to what lies behind, so a near-black particle
        // would barely show; an average below 0.1 switches to ordinary alpha blending. For example
        // red 30, green 0, blue 0 averages about 0.039 and counts as dark.
        float brightness = (this.f_107227_ + this.f_107228_ + this.f_107229_) / 3.0F;
        this.isDarkParticle = brightness < 0.1F;
    }

    @Override
    public void m_5989_() {
        // Every other tick, drop particles that are outside the view cone
        if (f_107224_ % 2 == 0 && isOutsideFOV()) {m_107274_(); return;}
        // The previous roll and position are saved before anything changes this tick, so rendering
        // can interpolate from them.
        this.applyRotation();
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (modify != 1) {
            this.f_107215_ *= modify;
            this.f_107216_ *= modify;
            this.f_107217_ *= modify;
        }
        // Gravity is applied after the modify scaling, so with physic on, each tick first scales
        // the vertical speed and then lowers it by 0.03.
        if (isPhysic) this.f_107216_ -= 0.03D;
        Minecraft mc = Minecraft.m_91087_();
        // Movement happens only when Minecraft's f_91075_ entity exists and is within 16 blocks of
        // the particle. Farther particles keep their position but still age, rotate and have their
        // velocity updated.
        if (mc.f_91075_ != null && isNearCamera(mc.f_91075_.m_20182_())) this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        // The size uses the scaleModificator from the latest render, so a small particle at
        // quarter scale can drop to 0.05 or below and be removed here: an initial size of 0.15
        // seen from 30 blocks gives 0.0375.
        this.f_107663_ = this.m_5902_(1F);
        if (this.f_107663_ <= 0.05F) {this.m_107274_();return;}

        // The age is incremented only after the size check, and the new value drives the next
        // shrink factor and the even-tick view test.
        if (++this.f_107224_ >= this.f_107225_) {this.m_107274_();}
    }
    
    private boolean isNearCamera(net.minecraft.world.phys.Vec3 cameraPos) {
        // Returning false on null also stops the particle from moving.
        if (cameraPos == null) return false;

        // Within 16 blocks
        double distanceSq = cameraPos.m_82531_(this.f_107212_, this.f_107213_, this.f_107214_);
        return distanceSq < 256.0;
    }


    private void applyRotation() {
        // The previous roll is captured before the speed is added, so the renderer's interpolation
        // spans exactly one tick of rotation.
        this.f_107204_ = this.f_107231_;
        f_107231_ += this.rotationSpeed;
    }

    // Full brightness
    @Override
    protected int m_6355_(float partialTick) {
        return 15728880;
    }

    @Override
    public float m_5902_(float partialTicks) {
        // Without the flag, the size follows only the distance scaling. The partial tick is
        // unused, so shrinking advances in whole-tick steps.
        if (!this.isStaticSize) {
            return this.initialSize * scaleModificator;
        }
        // The size falls linearly from full to zero over the lifetime and is clamped at zero. For
        // example, initial size 1.0, lifetime 40, age 10 and distance scale 0.5 give 1.0 × 30/40 ×
        // 0.5 = 0.375.
        float sizeFactor = Math.max(0, (float) (this.f_107225_ - this.f_107224_) / this.f_107225_);
        return this.initialSize * sizeFactor * scaleModificator;
    }

    @Override
    @SuppressWarnings("resource")
    public void m_5744_(@NotNull VertexConsumer vertexConsumer, Camera camera, float partialTicks) {
        Vec3 cameraPosition = camera.m_90583_();
        double distanceToCameraSq = cameraPosition.m_82531_(this.f_107212_, this.f_107213_, this.f_107214_);
        // The bands compare squared distances: under 10 blocks gives full size, under 25 half,
        // under 50 a quarter, and at 50 or more nothing is drawn. At 20 blocks, the squared
        // distance of 400 selects half size, and that scale also feeds the next tick's size check.
        if (this.isOptimized) {
            if (distanceToCameraSq < 100) {  // Vicino, render pieno
                scaleModificator = 1.0f;
                renderParticle(vertexConsumer, camera, partialTicks);
            } else if (distanceToCameraSq < 625) { // Medio, riduci dettagli
                scaleModificator = 0.5f;
                renderParticle(vertexConsumer, camera, partialTicks);
            } else if (distanceToCameraSq < 2500){ // Lontano, riduci più
                scaleModificator = 0.25f;
                renderParticle(vertexConsumer, camera, partialTicks);
            }
        } else {
            // Unoptimized particles are drawn at any distance, and resetting the scale here makes
            // their size ignore distance.
            scaleModificator = 1.0f;
            renderParticle(vertexConsumer, camera, partialTicks);
        }
    }
    public void renderParticle(@NotNull VertexConsumer vertexConsumer, Camera camera, float partialTicks) {
        // Starts from a copy of the camera rotation so the quad faces the camera, then adds the
        // particle's own roll, interpolated between the previous and current tick.
        Quaternionf quaternion = new Quaternionf(camera.m_253121_());
        // Applica la rotazione sull'asse Z se roll non è zero
        float rollAngle = Mth.m_14179_(partialTicks, this.f_107204_, this.f_107231_);
        if (rollAngle != 0.0f) {
            quaternion.rotateZ(rollAngle);
        }
        this.renderRotatedQuad(vertexConsumer, camera, quaternion, partialTicks);
    }
    protected void renderRotatedQuad(VertexConsumer vertexConsumer, Camera camera, Quaternionf quaternion, float partialTicks) {
        Vec3 vec3 = camera.m_90583_();
        // The position is interpolated between the last tick and this one, then offset by the
        // camera position, so vertices are emitted in camera-relative coordinates.
        float x = (float) (Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - vec3.m_7096_());
        float y = (float) (Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - vec3.m_7098_());
        float z = (float) (Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - vec3.m_7094_());
        float size = this.m_5902_(partialTicks);

        // The texture bounds come from the sprite assigned by the provider; u1 and v1 mark the
        // corner opposite u0 and v0.
        float u0 = this.m_5970_();
        float u1 = this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();

        int light = this.m_6355_(partialTicks);

        // Applica la rotazione a ogni vertice
        this.renderVertex(vertexConsumer, quaternion, x, y, z, 0.5f, -0.5f, size, u1, v1, light);
        this.renderVertex(vertexConsumer, quaternion, x, y, z, 0.5f, 0.5f, size, u1, v0, light);
        this.renderVertex(vertexConsumer, quaternion, x, y, z, -0.5f, 0.5f, size, u0, v0, light);
        this.renderVertex(vertexConsumer, quaternion, x, y, z, -0.5f, -0.5f, size, u0, v1, light);
    }

    private void renderVertex(VertexConsumer vertexConsumer, Quaternionf quaternion, float x, float y, float z, float xOffset, float yOffset, float quadSize, float u, float v, int light) {
        // Each corner offset is rotated, then scaled by the current size and moved to the particle
        // position; with size 0.4, each corner lands 0.2 from the centre along both quad axes.
        Vector3f vector = new Vector3f(xOffset, yOffset, 0.0f)
                .rotate(quaternion)
                .mul(quadSize)
                .add(x, y, z);

        // The element calls must follow the order of the vertex format that the render type passed
        // to begin, and the last call ends each vertex.
        vertexConsumer.m_5483_(vector.x(), vector.y(), vector.z())
                .m_7421_(u, v)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_)
                .m_85969_(light)
                .m_5752_();
    }
    private boolean isOutsideFOV() {
        Minecraft mc = Minecraft.m_91087_();
        Camera camera = mc.f_91063_.m_109153_();

        // While the camera is not yet set up the angle test cannot run, so the particle is kept.
        if (!camera.m_90593_()) return false;

        Vec3 cameraPos = camera.m_90583_();
        double dx = this.f_107212_ - cameraPos.f_82479_;
        double dy = this.f_107213_ - cameraPos.f_82480_;
        double dz = this.f_107214_ - cameraPos.f_82481_;

        // Early out: if close to camera, don't check angle
        double distanceSq = dx * dx + dy * dy + dz * dz;
        if (distanceSq < 1.0) return false; // no need for dot product

        // Dividing by the distance turns the dot product into the cosine of the angle between the
        // view direction and the direction to the particle, provided the forward vector has unit
        // length. A particle straight behind gives -1 and one exactly to the side gives 0; both
        // are culled.
        double invDistance = 1.0 / Math.sqrt(distanceSq);
        Vector3f forward = camera.m_253058_();

        double dot = forward.x() * dx + forward.y() * dy + forward.z() * dz;
        dot *= invDistance;

        // A true result makes the tick remove the particle for good, so it does not come back when
        // the view turns toward it again.
        return dot < 0.087D; // 0.087 = cos(85°)
    }


    @Nonnull
    @Override
    public ParticleRenderType m_7556_() {
        // Only the darkness test from the constructor decides which render type is returned.
        return this.isDarkParticle ? NormalRenderType.RENDERER : GlowRenderType.RENDERER;
    }
    public static class GlowRenderType implements ParticleRenderType {
        public static final GlowRenderType RENDERER = new GlowRenderType();

        @Override
        public void m_6505_(BufferBuilder builder, @NotNull TextureManager textureManager) {
            RenderSystem.enableBlend();
            // Depth writes are turned off so that overlapping translucent quads do not hide one
            // another.
            RenderSystem.depthMask(false);
            RenderSystem.blendFunc(770, 1);  // Additive blending: SRC_ALPHA, ONE
            RenderSystem.setShader(GameRenderer::m_172829_);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            RenderSystem.disableCull();
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            // Draws the batch first, then undoes each state change made in begin so that later
            // rendering starts from the defaults.
            tesselator.m_85914_();
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }

        @Override
        public String toString() {
            return "ethecore:glowing";
        }
    }
    public static class NormalRenderType implements ParticleRenderType {
        public static final NormalRenderType RENDERER = new NormalRenderType();

        @Override
        public void m_6505_(BufferBuilder builder, @NotNull TextureManager textureManager) {
            // Same setup as the glow type except for the blend function.
            RenderSystem.enableBlend();
            RenderSystem.depthMask(false);
            RenderSystem.blendFunc(770, 771);  // Alpha blending: SRC_ALPHA, ONE_MINUS_SRC_ALPHA
            RenderSystem.setShader(GameRenderer::m_172829_);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            RenderSystem.disableCull();
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            // Same teardown as the glow type; it must mirror begin so that no state leaks into
            // later rendering.
            tesselator.m_85914_();
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }

        @Override
        public String toString() {
            return "ethecore:normal_particle";
        }
    }
}
