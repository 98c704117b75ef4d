// Stand-in of NeoForge 21.1's MovementInputUpdateEvent (the host can't be had here): posted each client tick
// for the local player.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class MovementInputUpdateEvent extends Event {
    private final Player player;

    public MovementInputUpdateEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }
}
