package it.callefen.ethecore.systems.animations.base;

import it.callefen.ethecore.utils.INBTSerializable;

import net.minecraft.nbt.CompoundTag;

/**
 * Implemented by block entities whose animation controller is synced between server and client.
 */
public interface IAnimatedTile {
    INBTSerializable<CompoundTag> getController();
}
