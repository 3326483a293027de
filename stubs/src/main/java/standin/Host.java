// Stand-in host: starts the client joined to an integrated server with one player, and loads every
// mod (on the classpath, plus any extra mod roots given). Ticks and frames are driven from here.
package standin;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.forgespi.language.IModFileInfo;

public class Host {
    public static final Vec3 SPAWN = new Vec3(0.5, 64, 0.5);

    public final IntegratedServer server = new IntegratedServer();
    public final Minecraft client = new Minecraft();
    public final List<IModFileInfo> mods;
    public final ServerPlayer player;

    private Host(List<Path> extraModRoots) throws Exception {
        FMLEnvironment.dist = Dist.CLIENT;
        mods = ModLoader.discover(extraModRoots);
        new ModLoader().load(mods, client.particleEngine);
        player = server.join("Dev", Level.f_46428_, SPAWN, null, true);
        client.f_91073_ = new ClientLevel(Level.f_46428_);
        client.f_91075_ = new Entity(client.f_91073_, SPAWN);
        camera().setup(SPAWN.m_82520_(0, 1.62, 0), 0, 0);
    }

    public static Host start(Path... extraModRoots) throws Exception {
        return new Host(List.of(extraModRoots));
    }

    public Camera camera() {
        return client.f_91063_.m_109153_();
    }

    /** One game tick: the server's, then the client's. */
    public void tick() {
        server.tick();
        client.tick();
    }

    public void frame(float partialTicks) {
        client.render(partialTicks);
    }
}
