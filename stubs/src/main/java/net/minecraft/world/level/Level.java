// Stand-in for Minecraft's Level: blocks, block entities and game time of one dimension. The chunks
// within LOADED_RADIUS of chunk 0,0 are the loaded ones.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level {
    public static final ResourceLocation DIMENSION_REGISTRY = new ResourceLocation("minecraft", "dimension");
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(DIMENSION_REGISTRY, new ResourceLocation("minecraft", "overworld"));
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = new ResourceKey<>(DIMENSION_REGISTRY, new ResourceLocation("minecraft", "the_nether"));
    public static final int LOADED_RADIUS = 8;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return clientSide;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** isLoaded */
    public boolean m_46805_(BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos);
        // A fixed square here, where the game asks its chunk source and rejects positions outside
        // the build height; the shift floors, so block x runs from -128 (chunk -8) to 143 (chunk
        // 8), and -129 or 144 is not loaded.
        return Math.abs(chunk.f_45578_) <= LOADED_RADIUS && Math.abs(chunk.f_45579_) <= LOADED_RADIUS;
    }

    /** getChunkAt */
    public LevelChunk m_46745_(BlockPos pos) {
        // A new view on each call, where the game returns its loaded chunk object.
        return new LevelChunk(this, new ChunkPos(pos));
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    /** addParticle */
    public abstract void m_6493_(ParticleOptions options, boolean force, double x, double y, double z,
                                 double xd, double yd, double zd);

    // The host's part.

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void tickTime() {
        gameTime++;
    }
}
