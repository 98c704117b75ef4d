// Stand-in of NeoForge 21.1's PacketDistributor (the host can't be had here): sends payloads through the
// stand-in network.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import standin.Network;

public class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Unlike NeoForge, which sends over the connection, this calls the local player's client
        // handler before returning.
        Network.toClient(player, payload);
        for (CustomPacketPayload more : payloads) Network.toClient(player, more);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer player = Minecraft.getInstance().player.serverPlayer;
        player.connection.handleCustomPayload(payload);
        for (CustomPacketPayload more : payloads) player.connection.handleCustomPayload(more);
    }
}
