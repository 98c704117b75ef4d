// Stand-in of NeoForge 21.1's Dist (the host can't be had here): the physical side.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
