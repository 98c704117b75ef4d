// Stand-in of Minecraft 1.21.1's SoundEvent (the host can't be had here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
}
