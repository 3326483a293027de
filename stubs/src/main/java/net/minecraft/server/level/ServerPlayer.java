// Stand-in for Minecraft's ServerPlayer: a connected player on the server side. Every packet that
// reaches its client is kept, decoded, in received.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Entity {
    private final String name;
    private final boolean local;
    private final List<Object> received = new ArrayList<>();

    public ServerPlayer(ServerLevel level, Vec3 position, String name, boolean local) {
        super(level, position);
        this.name = name;
        this.local = local;
    }

    public String getName() {
        return name;
    }

    /** Whether this is the player of the game's own client, whose handlers run. */
    public boolean isLocal() {
        return local;
    }

    public List<Object> received() {
        return received;
    }

    @Override
    public String toString() {
        return name;
    }
}
