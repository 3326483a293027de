// Stand-in for Minecraft's ParticleTypes: only the vanilla particle the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    /** SOUL */
    public static final SimpleParticleType f_123746_ = new SimpleParticleType(false);

    public static void bootstrap(Registry<ParticleType<?>> registry) {
        registry.register(new ResourceLocation("minecraft", "soul"), f_123746_);
    }
}
