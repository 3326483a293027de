// Stand-in for the host's ItemStack: only the optional NBT tag is modelled.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public class ItemStack {
    private CompoundTag tag;

    public ItemStack() {
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128431_().remove(key);
            if (tag.m_128431_().isEmpty()) {
                tag = null;
            }
        }
    }
}
