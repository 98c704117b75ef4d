// Stand-in of Minecraft 1.21.1's ChunkPos (the host can't be had here).
package net.minecraft.world.level;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }
}
