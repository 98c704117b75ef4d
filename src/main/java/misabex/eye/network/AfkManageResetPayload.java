/*
 * Client-to-server request from the management screen to clear /afk cooldowns, either for every
 * online player when resetAll is true or for the one player whose UUID text is targetUUID. The
 * server checks the sender's permission and parses the text itself.
 */
package misabex.eye.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AfkManageResetPayload(String targetUUID, boolean resetAll) implements CustomPacketPayload {

    public static final Type<AfkManageResetPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("obscuraseye", "afk_manage_reset")
    );

    /**
     * targetUUID is written even when resetAll is true; the server then ignores it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AfkManageResetPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            AfkManageResetPayload::targetUUID,
            ByteBufCodecs.BOOL,
            AfkManageResetPayload::resetAll,
            AfkManageResetPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
