/*
 * Server-to-client packet that carries one effect's data; the buffer constructor rebuilds that
 * data from its VFXType tag, and handle passes it to ClientVFXManager on the main thread.
 */
package it.callefen.ethecore.network.packets;

import it.callefen.ethecore.client.ClientVFXManager;
import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import it.callefen.ethecore.systems.vfx.data.BeamData;
import it.callefen.ethecore.systems.vfx.data.FogData;
import it.callefen.ethecore.systems.vfx.data.SlashData;
import it.callefen.ethecore.systems.vfx.data.StreamData;
import it.callefen.ethecore.systems.vfx.data.base.IVFXData;
import it.callefen.ethecore.systems.vfx.data.base.VFXType;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public class VFXSpawnPacket implements IPacket
{
    /**
     * Null when the decoded type has no matching case below.
     */
    private final IVFXData data;

    public VFXSpawnPacket(IVFXData data)
    {
        this.data = data;
    }

    public VFXSpawnPacket(FriendlyByteBuf buf)
    {
        // The type is read first because encode writes it before the data's own fields.
        VFXType type = buf.m_130066_(VFXType.class);
        IVFXData data = null;

        switch (type)
        {
            case BEAM ->
            {
                data = new BeamData(buf);
            }
            case STREAM ->
            {
                data = new StreamData(buf);
            }
            case FOG_ZONE ->
            {
                data = new FogData(buf);
            }
            // A CUSTOM type is decoded as SlashData, so BEAM, STREAM, FOG_ZONE and CUSTOM map onto
            // the four data classes that ClientVFXManager knows.
            case CUSTOM ->
            {
                data = new SlashData(buf);
            }
        }

        this.data = data;
    }

    @Override
    public void encode(FriendlyByteBuf buf)
    {
        buf.m_130068_(data.getType());
        data.write(buf);
    }

    @Override
    public void handle(Supplier<NetworkEvent.Context> contextSupplier)
    {
        NetworkEvent.Context context = contextSupplier.get();

        // Only the server sends this packet; one with a sending player came from a client and is
        // dropped, so the server never reaches client-only code.
        if (context.getSender() != null)
        {
            return;
        }
        
        // Adding to the effect list is deferred to the main thread, where ticking and rendering
        // read it; a null from an unmatched type is skipped here.
        context.enqueueWork(() -> {
            if (data != null)
            {
                ClientVFXManager.add(data);
            }
        });
        
        context.setPacketHandled(true);
    }
}
