// Stand-in for the host's ListTag: an ordered list of tags that all share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Every element must have the type of the first. */
    @Override
    public void add(int index, Tag tag) {
        if (!items.isEmpty() && tag.getId() != items.get(0).getId()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId()
                    + " to list of type " + items.get(0).getId());
        }
        items.add(index, tag);
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(items.isEmpty() ? 0 : items.get(0).getId());
        out.writeInt(items.size());
        for (Tag tag : items) {
            tag.write(out);
        }
    }
}
