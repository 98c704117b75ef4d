// Stand-in of Minecraft 1.21.1's SoundEvents (the host can't be had here): the one sound the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL =
            Holder.direct(new SoundEvent(ResourceLocation.withDefaultNamespace("block.note_block.bell")));
}
