/*
 * Declares a two-way conversion between an object and one NBT tag type.
 */
package it.callefen.ethecore.utils;

import net.minecraft.nbt.Tag;

public interface INBTSerializable<T extends Tag> {
    T serializeNBT();
    /**
     * Takes the same tag type that serializeNBT returns, so saved output can be read back in.
     */
    void deserializeNBT(T nbt);
}
