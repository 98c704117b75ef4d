// Stand-in of Minecraft 1.21.1's Window (the host can't be had here): a fixed 427x240 scaled window.
package com.mojang.blaze3d.platform;

public class Window {
    public int getGuiScaledWidth() {
        return 427;
    }

    public int getGuiScaledHeight() {
        return 240;
    }
}
