// Stand-in of Minecraft 1.21.1's MouseHandler (the host can't be had here): whether the game holds the cursor.
package net.minecraft.client;

public class MouseHandler {
    private boolean grabbed = true;

    public void releaseMouse() {
        grabbed = false;
    }

    public boolean isMouseGrabbed() {
        return grabbed;
    }
}
