// Stand-in of Minecraft 1.21.1's Tag (the host can't be had here): a compound or a list of NBT data.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_LONG = 4;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
}
