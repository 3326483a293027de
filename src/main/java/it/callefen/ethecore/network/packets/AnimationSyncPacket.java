package it.callefen.ethecore.network.packets;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the server in reply to a ControllerSyncPacket; the client loads the carried controller
 * state into the animated block at x, y, z.
 */
@AutoPacket
public class AnimationSyncPacket implements IPacket
{
    private final CompoundTag tag;
    private final int type;

    /**
     * Read order must match encode: tag first, then type.
     */
    public AnimationSyncPacket(FriendlyByteBuf buf)
    {
        this.tag = buf.m_130260_();
        this.type = buf.readInt();
    }

    public AnimationSyncPacket(CompoundTag tag, int type)
    {
        this.tag = tag;
        this.type = type;
    }

    @Override
    public void encode(FriendlyByteBuf buf)
    {
        buf.m_130079_(tag);
        buf.writeInt(type);
    }

    @Override
    public void handle(Supplier<NetworkEvent.Context> ctx)
    {
        // Queued onto the client main thread, which owns the level and its block entities.
        ctx.get().enqueueWork(() -> {
            switch (this.type)
            {
                // Only type 2 is handled; every other value is ignored.
                case 2 -> {
                    ClientLevel level = Minecraft.m_91087_().f_91073_;

                    if (level == null) {
                        return;
                    }

                    BlockPos pos = new BlockPos(this.tag.m_128451_("x"), this.tag.m_128451_("y"), this.tag.m_128451_("z"));

                    if (level.m_46805_(pos) && level.m_46745_(pos).m_5685_(pos, LevelChunk.EntityCreationType.IMMEDIATE) instanceof IAnimatedTile animated) {
                        animated.getController().deserializeNBT(this.tag.m_128469_("controller"));
                    }
                }
            }
        });

        ctx.get().setPacketHandled(true);
    }
}
