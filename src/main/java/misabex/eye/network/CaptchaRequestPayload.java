/*
 * Server-to-client request that makes the client open CaptchaScreen, passing it the captchaCode to
 * show and timeoutSeconds.
 */
package misabex.eye.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CaptchaRequestPayload(
        String captchaCode,
        int timeoutSeconds
) implements CustomPacketPayload {

    public static final Type<CaptchaRequestPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("obscuraseye", "captcha_request")
    );

    /**
     * Fields are written in declaration order, the code first and then the timeout as a
     * variable-length int.
     */
    public static final StreamCodec<ByteBuf, CaptchaRequestPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            CaptchaRequestPayload::captchaCode,
            ByteBufCodecs.VAR_INT,
            CaptchaRequestPayload::timeoutSeconds,
            CaptchaRequestPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
