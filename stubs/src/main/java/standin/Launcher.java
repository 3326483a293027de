// Stand-in host: the start. Loads every mod, prints what was registered, spawns one particle (type id,
// the options text its deserializer reads, x y z; by default a glow particle in front of the camera),
// runs 20 client ticks and one frame, and prints the particles alive and the vertices drawn.
package standin;

import com.mojang.brigadier.StringReader;

import java.util.Map;

import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class Launcher {
    private static final String DEFAULT_TYPE = "ethecore:glow";
    private static final String DEFAULT_OPTIONS = "16777215 0.5 40 0.1 1.0 1.0 false true false";

    public static void main(String[] args) throws Exception {
        if (args.length != 0 && args.length != 5) {
            System.err.println("usage: Launcher [type-id \"options\" x y z]");
            System.exit(2);
        }
        Host host = Host.start();
        System.out.println("Particle types:");
        BuiltInRegistries.f_257034_.keySet().forEach(id -> System.out.println("  " + id));
        System.out.println("Channels:");
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            System.out.println("  " + channel.getName() + " (version " + channel.getVersion() + ")");
            channel.messages().forEach((id, type) -> System.out.println("    " + id + " " + type.getName()));
        }

        Vec3 front = host.camera().m_90583_().m_82520_(host.camera().m_253058_().x() * 3, host.camera().m_253058_().y() * 3,
                host.camera().m_253058_().z() * 3);
        String typeId = args.length == 0 ? DEFAULT_TYPE : args[0];
        String options = args.length == 0 ? DEFAULT_OPTIONS : args[1];
        Vec3 pos = args.length == 0 ? front : new Vec3(Double.parseDouble(args[2]), Double.parseDouble(args[3]), Double.parseDouble(args[4]));
        ParticleOptions particle = parse(BuiltInRegistries.f_257034_.getValue(new ResourceLocation(typeId)), typeId, options);
        System.out.println("Spawning " + particle.m_5942_() + " at " + pos);
        host.client.f_91073_.m_6493_(particle, true, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0, 0);

        for (int i = 0; i < 20; i++) host.tick();
        host.frame(0.5f);
        System.out.println("Particles alive after 20 ticks: " + host.client.particleEngine.particles().size());
        for (Particle alive : host.client.particleEngine.particles()) {
            System.out.printf("  %s at (%.2f, %.2f, %.2f), age %d%n", alive.getClass().getSimpleName(), alive.getX(), alive.getY(), alive.getZ(), alive.getAge());
        }
        System.out.println("Vertices drawn per render type:");
        for (Map.Entry<String, Integer> entry : host.client.particleEngine.verticesByRenderType().entrySet()) {
            System.out.println("  " + entry.getKey() + ": " + entry.getValue());
        }
    }

    private static <T extends ParticleOptions> T parse(ParticleType<T> type, String typeId, String options) throws Exception {
        if (type == null) throw new IllegalArgumentException("Unknown particle type " + typeId);
        return type.m_123743_().m_5739_(type, new StringReader(" " + options));
    }
}
