// Stand-in of Minecraft 1.21.1's RegistryFriendlyByteBuf (the host can't be had here): the buffer payloads
// travel in.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
