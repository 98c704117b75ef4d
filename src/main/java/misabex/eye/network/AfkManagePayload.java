/*
 * Server-to-client message carrying one row per player for the AFK management screen, which the
 * client opens as soon as it arrives. PlayerData's hand-written codec writes its eight fields in a
 * fixed order and decode reads them back in that same order, while LIST_CODEC wraps it to send the
 * whole list. The reset payload later carries a row's playerUUID text back to the server.
 */
package misabex.eye.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AfkManagePayload(List<PlayerData> playerDataList) implements CustomPacketPayload {

    public static final Type<AfkManagePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("obscuraseye", "afk_manage")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, AfkManagePayload> STREAM_CODEC = StreamCodec.composite(
            PlayerData.LIST_CODEC,
            AfkManagePayload::playerDataList,
            AfkManagePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * playerUUID travels as text and the server parses it with UUID.fromString when a reset for
     * that row comes back; what status and the time fields hold is set by the sender.
     */
    public record PlayerData(
            String playerName,
            String playerUUID,
            String status,
            long remainingTime,
            long idleTime,
            boolean hasCooldown,
            long cachedTime,
            long totalDuration
    ) {
        /**
         * The bytes carry no field names, so encode and decode must keep the same order and types,
         * or every field after a mismatch is misread.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, PlayerData> CODEC = new StreamCodec<>() {
            @Override
            public PlayerData decode(RegistryFriendlyByteBuf buf) {
                String playerName = ByteBufCodecs.STRING_UTF8.decode(buf);
                String playerUUID = ByteBufCodecs.STRING_UTF8.decode(buf);
                String status = ByteBufCodecs.STRING_UTF8.decode(buf);
                long remainingTime = ByteBufCodecs.VAR_LONG.decode(buf);
                long idleTime = ByteBufCodecs.VAR_LONG.decode(buf);
                boolean hasCooldown = ByteBufCodecs.BOOL.decode(buf);
                long cachedTime = ByteBufCodecs.VAR_LONG.decode(buf);
                long totalDuration = ByteBufCodecs.VAR_LONG.decode(buf);

                return new PlayerData(playerName, playerUUID, status, remainingTime, idleTime, hasCooldown, cachedTime, totalDuration);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, PlayerData data) {
                ByteBufCodecs.STRING_UTF8.encode(buf, data.playerName());
                ByteBufCodecs.STRING_UTF8.encode(buf, data.playerUUID());
                ByteBufCodecs.STRING_UTF8.encode(buf, data.status());
                ByteBufCodecs.VAR_LONG.encode(buf, data.remainingTime());
                ByteBufCodecs.VAR_LONG.encode(buf, data.idleTime());
                ByteBufCodecs.BOOL.encode(buf, data.hasCooldown());
                ByteBufCodecs.VAR_LONG.encode(buf, data.cachedTime());
                ByteBufCodecs.VAR_LONG.encode(buf, data.totalDuration());
            }
        };

        /**
         * list() writes the element count before the elements, so decode knows how many rows to
         * read.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, List<PlayerData>> LIST_CODEC =
                CODEC.apply(ByteBufCodecs.list());
    }
}
