// Stand-in for Forge's PacketDistributor: which players of the integrated server receive a packet.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

import standin.IntegratedServer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    /** Players of the entity's level that see its chunk, the entity itself left out. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(entity ->
            tracking(entity.m_9236_(), new ChunkPos(BlockPos.m_274446_(entity.m_20182_()))).stream()
                    .filter(player -> player != entity).toList());
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(chunk ->
            tracking(chunk.getLevel(), chunk.getPos()));
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>(dimension ->
            IntegratedServer.current().players().stream()
                    .filter(player -> player.m_9236_().m_46472_().equals(dimension)).toList());

    private final Function<T, List<ServerPlayer>> receivers;

    private PacketDistributor(Function<T, List<ServerPlayer>> receivers) {
        this.receivers = receivers;
    }

    /**
     * Tracking is approximated as the same level plus the player's chunk lying at most
     * VIEW_DISTANCE chunks away on each axis; the game's entity tracking also weighs each entity
     * type's tracking range.
     */
    private static List<ServerPlayer> tracking(Level level, ChunkPos chunk) {
        return IntegratedServer.current().players().stream().filter(player -> player.m_9236_() == level
                && IntegratedServer.withinViewDistance(new ChunkPos(BlockPos.m_274446_(player.m_20182_())), chunk)).toList();
    }

    public PacketTarget with(Supplier<T> supplier) {
        return new PacketTarget(receivers.apply(supplier.get()));
    }

    public record PacketTarget(List<ServerPlayer> players) {
    }
}
