// Stand-in for Minecraft's ClientLevel: the client's copy of a dimension. addParticle records every
// call and hands the options to the particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private final List<AddedParticle> added = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public void m_6493_(ParticleOptions options, boolean force, double x, double y, double z,
                        double xd, double yd, double zd) {
        added.add(new AddedParticle(options, new Vec3(x, y, z), new Vec3(xd, yd, zd)));
        Minecraft.m_91087_().particleEngine.createParticle(this, options, x, y, z, xd, yd, zd);
    }

    /** The host's part: every addParticle call so far. */
    public List<AddedParticle> added() {
        return added;
    }

    public record AddedParticle(ParticleOptions options, Vec3 pos, Vec3 velocity) {
    }
}
