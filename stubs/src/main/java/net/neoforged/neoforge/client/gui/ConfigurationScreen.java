// Stand-in of NeoForge 21.1's ConfigurationScreen (a plain stand-in; the host can't be had here): the generic
// config screen that the mods list opens, shown with its title only.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModId() + " configuration"));
    }
}
