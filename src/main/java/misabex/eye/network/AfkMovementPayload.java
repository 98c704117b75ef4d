/*
 * Client-to-server signal with no fields telling the server that the player moved while in AFK
 * mode; the server passes the sender to AfkManager.handleAfkMovement.
 */
package misabex.eye.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AfkMovementPayload() implements CustomPacketPayload {

    public static final Type<AfkMovementPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("obscuraseye", "afk_movement")
    );

    /**
     * unit writes no bytes and decodes to this one shared instance, which works because the record
     * holds no state.
     */
    public static final StreamCodec<ByteBuf, AfkMovementPayload> STREAM_CODEC = StreamCodec.unit(new AfkMovementPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
