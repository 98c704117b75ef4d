// Stand-in of Minecraft 1.21.1's NbtIo (the host can't be had here): reads and writes a compound as gzipped
// NBT, for the types CompoundTag holds.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The game's NbtIo covers every tag type and limits the size and nesting depth it reads; this stub
 * reads only long, string, list, compound and int-array tags, sets no such limits, and throws
 * IOException on any other type.
 */
public class NbtIo {
    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            out.writeByte(Tag.TAG_COMPOUND);
            out.writeUTF("");
            write(out, tag);
        }
    }

    public static CompoundTag readCompressed(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound");
            in.readUTF();
            return (CompoundTag) read(in, Tag.TAG_COMPOUND);
        }
    }

    private static byte typeOf(Object value) {
        if (value instanceof Long) return Tag.TAG_LONG;
        if (value instanceof String) return Tag.TAG_STRING;
        if (value instanceof ListTag) return Tag.TAG_LIST;
        if (value instanceof CompoundTag) return Tag.TAG_COMPOUND;
        return Tag.TAG_INT_ARRAY;
    }

    private static void write(DataOutputStream out, Object value) throws IOException {
        if (value instanceof Long l) {
            out.writeLong(l);
        } else if (value instanceof String s) {
            out.writeUTF(s);
        } else if (value instanceof ListTag list) {
            out.writeByte(list.isEmpty() ? 0 : typeOf(list.get(0)));
            out.writeInt(list.size());
            for (Tag element : list) write(out, element);
        } else if (value instanceof CompoundTag tag) {
            for (Map.Entry<String, Object> entry : tag.values.entrySet()) {
                out.writeByte(typeOf(entry.getValue()));
                out.writeUTF(entry.getKey());
                write(out, entry.getValue());
            }
            out.writeByte(0);
        } else {
            int[] array = (int[]) value;
            out.writeInt(array.length);
            for (int i : array) out.writeInt(i);
        }
    }

    private static Object read(DataInputStream in, byte type) throws IOException {
        switch (type) {
            case Tag.TAG_LONG:
                return in.readLong();
            case Tag.TAG_STRING:
                return in.readUTF();
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) list.add((Tag) read(in, elementType));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    tag.values.put(key, read(in, t));
                }
                return tag;
            }
            case Tag.TAG_INT_ARRAY: {
                int[] array = new int[in.readInt()];
                for (int i = 0; i < array.length; i++) array[i] = in.readInt();
                return array;
            }
            default:
                throw new IOException("Unsupported tag type " + type);
        }
    }
}
