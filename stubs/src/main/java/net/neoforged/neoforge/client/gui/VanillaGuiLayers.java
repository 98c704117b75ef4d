// Stand-in of NeoForge 21.1's VanillaGuiLayers (the host can't be had here): the hotbar layer's name.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public class VanillaGuiLayers {
    public static final ResourceLocation HOTBAR = ResourceLocation.withDefaultNamespace("hotbar");
}
