/*
 * Client-to-server request for the animation controller of a block entity; the server looks it up
 * and replies to the same player with an AnimationSyncPacket. The tag carries x, y and z and is
 * reused as the reply payload.
 */
package it.callefen.ethecore.network.packets;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.network.Networking;
import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public class ControllerSyncPacket implements IPacket
{
    private final CompoundTag tag;
    private final int type;

    /**
     * Reads the tag first and then the int, the same order encode writes them.
     */
    public ControllerSyncPacket(FriendlyByteBuf buf)
    {
        this.tag = buf.m_130260_();
        this.type = buf.readInt();
    }

    public ControllerSyncPacket(CompoundTag tag, int type)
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
        ServerPlayer player = ctx.get().getSender();

        // Packets without a sending player did not come from a client and are ignored.
        if (player == null)
        {
            return;
        }

        // Only type 2 is handled; any other type does nothing.
        switch (this.type)
        {
            case 2 -> {
                BlockPos pos = new BlockPos(this.tag.m_128451_("x"), this.tag.m_128451_("y"), this.tag.m_128451_("z"));

                if (!player.m_9236_().m_46805_(pos)) {
                    return;
                }

                if (player.m_9236_().m_46745_(pos).m_5685_(pos, LevelChunk.EntityCreationType.IMMEDIATE) instanceof IAnimatedTile animated) {
                    // The controller goes into the incoming tag under "controller", so the reply
                    // repeats the coordinates alongside it.
                    this.tag.m_128365_("controller", animated.getController().serializeNBT());

                    Networking.sendToClient(player, new AnimationSyncPacket(this.tag, 2));
                }
            }
        }
    }
}
