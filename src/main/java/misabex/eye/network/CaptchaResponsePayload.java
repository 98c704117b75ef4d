/*
 * Client-to-server text the player gave in answer to a captcha; the server passes it with the
 * sending player to AfkManager.verifyCaptcha.
 */
package misabex.eye.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CaptchaResponsePayload(
        String response
) implements CustomPacketPayload {

    public static final Type<CaptchaResponsePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("obscuraseye", "captcha_response")
    );

    /**
     * Only the answer is sent, so the server matches it to a request by the sending player alone.
     */
    public static final StreamCodec<ByteBuf, CaptchaResponsePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            CaptchaResponsePayload::response,
            CaptchaResponsePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
