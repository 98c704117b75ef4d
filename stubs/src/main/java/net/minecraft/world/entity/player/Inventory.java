// Stand-in of Minecraft 1.21.1's Inventory (the host can't be had here): the selected hotbar slot.
package net.minecraft.world.entity.player;

public class Inventory {
    public int selected;
}
