// Stand-in machinery (no class of its own in the real host): the registered payloads and their delivery. Each
// payload is encoded with its registered codec and decoded again; a payload for the player whose client runs in
// this JVM reaches the client handler, whose work runs on the client's next tick; one for any other player is
// kept on its connection; one for the server reaches the server handler, whose work runs on the server's next
// tick.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class Network {
    private record Registration(StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec,
            IPayloadHandler<CustomPacketPayload> handler) {
    }

    private static final Map<ResourceLocation, Registration> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Registration> TO_SERVER = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static void register(CustomPacketPayload.Type<?> type, StreamCodec<?, ?> codec, IPayloadHandler<?> handler,
            boolean toClient) {
        (toClient ? TO_CLIENT : TO_SERVER).put(type.id(), new Registration(
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec,
                (IPayloadHandler<CustomPacketPayload>) handler));
    }

    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        Registration registration = lookup(TO_CLIENT, payload);
        CustomPacketPayload received = travel(registration, payload);
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.player != null && mc.player.serverPlayer == player) {
            registration.handler().handle(received, context(mc.player, mc::execute));
        } else {
            player.connection.send(received);
        }
    }

    public static void toServer(ServerPlayer player, CustomPacketPayload payload) {
        Registration registration = lookup(TO_SERVER, payload);
        registration.handler().handle(travel(registration, payload), context(player, player.server::execute));
    }

    private static Registration lookup(Map<ResourceLocation, Registration> registry, CustomPacketPayload payload) {
        Registration registration = registry.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        return registration;
    }

    private static CustomPacketPayload travel(Registration registration, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        try {
            registration.codec().encode(buf, payload);
            CustomPacketPayload received = registration.codec().decode(buf);
            if (buf.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left bytes unread");
            return received;
        } finally {
            buf.release();
        }
    }

    private static IPayloadContext context(Player player, Consumer<Runnable> mainThread) {
        return new IPayloadContext() {
            @Override
            public void enqueueWork(Runnable task) {
                mainThread.accept(task);
            }

            @Override
            public Player player() {
                return player;
            }
        };
    }
}
