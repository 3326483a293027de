/*
 * Packet contract: encode writes the packet into a buffer, and handle receives the network
 * context.
 */
package it.callefen.ethecore.systems.network.base;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public interface IPacket {
    void encode(FriendlyByteBuf buffer);
    void handle(Supplier<NetworkEvent.Context> contextSupplier);
}
