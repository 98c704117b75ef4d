// Stand-in of NeoForge 21.1's ModConfig (the host can't be had here): the kinds of config file.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        CLIENT,
        SERVER
    }
}
