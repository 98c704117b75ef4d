// Stand-in of Minecraft 1.21.1's MouseHandler (the host can't be had here): there is no cursor to release.
package net.minecraft.client;

public class MouseHandler {
    public void releaseMouse() {
    }
}
