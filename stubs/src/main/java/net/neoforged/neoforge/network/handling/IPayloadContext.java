// Stand-in of NeoForge 21.1's IPayloadContext (the host can't be had here): the receiving side's main thread
// and the player the payload concerns.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    void enqueueWork(Runnable task);

    Player player();
}
