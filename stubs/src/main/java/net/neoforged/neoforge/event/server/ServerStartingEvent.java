// Stand-in of NeoForge 21.1's ServerStartingEvent (the host can't be had here).
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStartingEvent extends Event {
}
