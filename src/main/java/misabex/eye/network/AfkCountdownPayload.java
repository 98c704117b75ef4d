/*
 * Server-to-client message carrying the milliseconds left in a player's AFK period; on the client
 * a value above zero turns AFK mode on and zero or less turns it off.
 */
package misabex.eye.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AfkCountdownPayload(long remainingMillis) implements CustomPacketPayload {

    public static final Type<AfkCountdownPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("obscuraseye", "afk_countdown")
    );

    /**
     * VAR_LONG uses fewer bytes for small values, so short countdowns stay compact.
     */
    public static final StreamCodec<ByteBuf, AfkCountdownPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG,
            AfkCountdownPayload::remainingMillis,
            AfkCountdownPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
