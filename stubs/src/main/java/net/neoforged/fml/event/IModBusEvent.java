// Stand-in of NeoForge 21.1's IModBusEvent (the host can't be had here): marks the events of the mod bus, which
// the game bus refuses.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
