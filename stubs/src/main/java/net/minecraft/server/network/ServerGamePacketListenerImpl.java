// Stand-in of Minecraft 1.21.1's ServerGamePacketListenerImpl (the host can't be had here): a player's
// connection. Payloads for a player whose client is not in this JVM are kept here; a disconnect keeps its reason
// and logs the player out on the server's next tick.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import standin.Network;

public class ServerGamePacketListenerImpl {
    public final List<CustomPacketPayload> sent = new ArrayList<>();
    private final ServerPlayer player;
    private String disconnectReason;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(CustomPacketPayload payload) {
        sent.add(payload);
    }

    /** A payload arriving from this player's client. */
    public void handleCustomPayload(CustomPacketPayload payload) {
        Network.toServer(player, payload);
    }

    public void disconnect(Component reason) {
        if (disconnectReason != null) return;
        disconnectReason = reason.getString();
        player.server.execute(() -> player.server.getPlayerList().remove(player));
    }

    public String getDisconnectReason() {
        return disconnectReason;
    }
}
