// Stand-in for the host's Tag: one node of an NBT tree.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    String m_7916_();

    void write(DataOutput out) throws IOException;
}
