// Stand-in of Minecraft 1.21.1's HolderLookup (the host can't be had here): the registries passed to saved data.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
