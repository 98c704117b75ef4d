// Stand-in of NeoForge 21.1's IConfigScreenFactory (the host can't be had here): what the mods list opens for a
// mod's config button.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
