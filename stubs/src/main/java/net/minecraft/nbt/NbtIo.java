// Stand-in for the host's NbtIo: writes and reads a whole CompoundTag tree as bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte id = in.readByte();
        if (id != 10) {
            throw new IOException("Root tag must be a compound, got type " + id);
        }
        in.readUTF();
        return (CompoundTag) readPayload(id, in);
    }

    private static Tag readPayload(byte id, DataInput in) throws IOException {
        // Only byte, int, long, float, double, string, list and compound payloads are read here;
        // short and the array types reach the default and throw, though Minecraft reads them, and
        // no nesting-depth limit applies.
        switch (id) {
            case 1:
                return ByteTag.valueOf(in.readByte());
            case 3:
                return IntTag.m_128679_(in.readInt());
            case 4:
                return LongTag.m_128882_(in.readLong());
            case 5:
                return FloatTag.valueOf(in.readFloat());
            case 6:
                return DoubleTag.valueOf(in.readDouble());
            case 8:
                return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte elementId = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementId, in));
                }
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                byte childId;
                while ((childId = in.readByte()) != 0) {
                    String name = in.readUTF();
                    compound.m_128365_(name, readPayload(childId, in));
                }
                return compound;
            }
            default:
                throw new IOException("Unknown tag type " + id);
        }
    }
}
