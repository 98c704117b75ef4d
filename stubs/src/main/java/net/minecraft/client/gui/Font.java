// Stand-in of Minecraft 1.21.1's Font (the host can't be had here): 6 px a character (9 px a line); formatting
// codes take no room.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return 6 * text.replaceAll("§.", "").length();
    }
}
