// Stand-in for Minecraft's RenderSystem: holds the render state the recorder reads; nothing is drawn.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static boolean blend, depthTest = true, cull = true, depthMask = true;
    private static int blendSrc = 770, blendDst = 771;
    private static ShaderInstance shader;
    private static ResourceLocation texture;

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static void depthMask(boolean mask) { depthMask = mask; }

    public static void blendFunc(int src, int dst) {
        blendSrc = src;
        blendDst = dst;
    }

    public static void defaultBlendFunc() {
        blendFunc(770, 771);
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static void setShaderTexture(int unit, ResourceLocation location) {
        if (unit == 0) texture = location;
    }

    /** Day time of the client level in [0, 1), as shaders see it. */
    public static float getShaderGameTime() {
        Minecraft mc = Minecraft.m_91087_();
        return mc == null || mc.f_91073_ == null ? 0f : (mc.f_91073_.m_46467_() % 24000L) / 24000f;
    }

    /** The host's part: the state at this moment. */
    public static State state() {
        return new State(blend, depthTest, cull, depthMask, blendSrc, blendDst, shader, texture);
    }

    public record State(boolean blend, boolean depthTest, boolean cull, boolean depthMask, int blendSrc, int blendDst,
                        ShaderInstance shader, ResourceLocation texture) {
        /** The parts a draw must put back: everything but the shader and texture it binds. */
        public boolean sameSwitches(State other) {
            return blend == other.blend && depthTest == other.depthTest && cull == other.cull
                    && depthMask == other.depthMask && blendSrc == other.blendSrc && blendDst == other.blendDst;
        }
    }
}
