// Stand-in of NeoForge 21.1's ServerStoppingEvent (the host can't be had here).
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppingEvent extends Event {
}
