// Stand-in for Minecraft's LevelChunk: a view of one 16x16 column of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return level;
    }

    public ChunkPos getPos() {
        return pos;
    }

    /** getBlockEntity: null when none, or when the position is not in this chunk. */
    public BlockEntity m_5685_(BlockPos blockPos, EntityCreationType creationType) {
        return new ChunkPos(blockPos).equals(pos) ? level.getBlockEntity(blockPos) : null;
    }

    public enum EntityCreationType {
        IMMEDIATE, QUEUED, CHECK
    }
}
