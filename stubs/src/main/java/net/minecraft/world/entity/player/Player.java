// Stand-in of Minecraft 1.21.1's Player (the host can't be had here): an entity with an inventory; sounds it
// plays are kept, not heard.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;

public class Player extends Entity {
    private final Inventory inventory = new Inventory();
    public final List<SoundEvent> soundsPlayed = new ArrayList<>();

    public Player(UUID uuid, String name) {
        super(uuid, name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        soundsPlayed.add(sound);
    }
}
