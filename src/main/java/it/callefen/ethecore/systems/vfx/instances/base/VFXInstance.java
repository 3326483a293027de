/*
 * Base for timed effects: each tick adds one to age, the effect is dead once age reaches duration,
 * and subclasses supply render.
 */
package it.callefen.ethecore.systems.vfx.instances.base;

import com.mojang.blaze3d.vertex.PoseStack;

import lombok.Data;

import net.minecraft.client.Camera;

@Data
public abstract class VFXInstance {
    protected int age = 0;
    protected final int duration;

    public VFXInstance(int duration) {
        this.duration = duration;
    }

    public void tick() {
        age++;
    }

    public boolean isDead() {
        return age >= duration;
    }

    public abstract void render(PoseStack poseStack, Camera camera, float partialTicks);

    protected float getProgress(float partialTicks) {
        // Example: age 4, partial 0.5, duration 10 gives 0.45; the result never exceeds 1.
        return Math.min(1.0f, (age + partialTicks) / duration);
    }
}
