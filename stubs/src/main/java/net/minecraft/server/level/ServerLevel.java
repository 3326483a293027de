// Stand-in for Minecraft's ServerLevel: the server's dimension; addParticle spawns nothing here.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    @Override
    public void m_6493_(ParticleOptions options, boolean force, double x, double y, double z,
                        double xd, double yd, double zd) {
    }
}
