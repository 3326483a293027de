/*
 * Describes an effect by its VFXType and origin, and writes itself into a FriendlyByteBuf.
 */
package it.callefen.ethecore.systems.vfx.data.base;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

public interface IVFXData {
    VFXType getType();
    Vec3 getOrigin();
    void write(FriendlyByteBuf buf);
}
