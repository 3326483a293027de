// Stand-in for Minecraft's BuiltInRegistries: only the particle type registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;

public class BuiltInRegistries {
    public static final Registry<ParticleType<?>> f_257034_ = new Registry<>();

    static {
        ParticleTypes.bootstrap(f_257034_);
    }
}
