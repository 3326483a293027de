// Stand-in host: the integrated server, with its levels, players and main-thread work.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class IntegratedServer {
    public static final int VIEW_DISTANCE = 10;
    private static IntegratedServer current;

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final WorkQueue queue = new WorkQueue();

    public IntegratedServer() {
        levels.put(Level.f_46428_, new ServerLevel(Level.f_46428_));
        levels.put(Level.f_46429_, new ServerLevel(Level.f_46429_));
        current = this;
    }

    public static IntegratedServer current() {
        return current;
    }

    public static boolean withinViewDistance(ChunkPos a, ChunkPos b) {
        // Chunks are in view when both axis distances are at most VIEW_DISTANCE, e.g. (0,0) and
        // (10,-10) give max(10,10) = 10, in view, while (11,0) is out; the game takes its view
        // distance from settings rather than a fixed 10.
        return Math.max(Math.abs(a.f_45578_ - b.f_45578_), Math.abs(a.f_45579_ - b.f_45579_)) <= VIEW_DISTANCE;
    }

    public ServerLevel level(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public WorkQueue queue() {
        return queue;
    }

    public ServerPlayer localPlayer() {
        return players.stream().filter(ServerPlayer::isLocal).findFirst().orElse(null);
    }

    /**
     * A player whose side runs networkVersion on every channel joins; a channel that refuses that
     * version keeps the player out.
     */
    public ServerPlayer join(String name, ResourceKey<Level> dimension, Vec3 pos, String networkVersion, boolean local) {
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            String version = networkVersion == null ? channel.getVersion() : networkVersion;
            if (!channel.accepts(version)) {
                // A refused player gets an exception here; Forge instead disconnects the player
                // during the login handshake.
                throw new IllegalStateException(name + " refused: channel " + channel.getName() + " does not accept version " + version);
            }
        }
        ServerPlayer player = new ServerPlayer(level(dimension), pos, name, local);
        players.add(player);
        return player;
    }

    public void tick() {
        queue.runAsMainThread(() -> {
            queue.drain();
            levels.values().forEach(Level::tickTime);
        });
    }
}
