/*
 * Registers the six custom payloads with NeoForge when RegisterPayloadHandlersEvent fires on the
 * mod bus, pairing each type with its codec, direction and handler. Three go to the client
 * (captcha request, AFK countdown, management data) and three to the server (captcha answer,
 * movement, cooldown reset). Each handler defers its work with enqueueWork so it runs on the main
 * thread. Server handlers act only when the sender is a ServerPlayer, and the reset handler
 * changes AfkPlayerData directly.
 */
package misabex.eye.network;

import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import misabex.eye.MisabexEye;
import misabex.eye.afk.AfkManager;
import misabex.eye.data.AfkPlayerData;

@EventBusSubscriber(modid = "obscuraseye", bus = EventBusSubscriber.Bus.MOD)
public class NetworkHandler {

    @SubscribeEvent
    public static void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // Every payload registered here shares the version string "1", which NeoForge compares
        // between client and server when they connect.
        final PayloadRegistrar registrar = event.registrar("1");

        // playToClient registers payloads the server sends; playToServer registers those the
        // client sends.
        registrar.playToClient(
                CaptchaRequestPayload.TYPE,
                CaptchaRequestPayload.STREAM_CODEC,
                NetworkHandler::handleCaptchaRequestOnClient
        );

        registrar.playToServer(
                CaptchaResponsePayload.TYPE,
                CaptchaResponsePayload.STREAM_CODEC,
                NetworkHandler::handleCaptchaResponseOnServer
        );

        registrar.playToClient(
                AfkCountdownPayload.TYPE,
                AfkCountdownPayload.STREAM_CODEC,
                NetworkHandler::handleAfkCountdownOnClient
        );

        registrar.playToServer(
                AfkMovementPayload.TYPE,
                AfkMovementPayload.STREAM_CODEC,
                NetworkHandler::handleAfkMovementOnServer
        );

        registrar.playToClient(
                AfkManagePayload.TYPE,
                AfkManagePayload.STREAM_CODEC,
                NetworkHandler::handleAfkManageOnClient
        );

        registrar.playToServer(
                AfkManageResetPayload.TYPE,
                AfkManageResetPayload.STREAM_CODEC,
                NetworkHandler::handleAfkManageResetOnServer
        );

        MisabexEye.LOGGER.info("Registered network payloads");
    }

    private static void handleCaptchaRequestOnClient(CaptchaRequestPayload payload, IPayloadContext context) {
        // Handlers are called off the main thread, so opening screens and changing game state wait
        // for enqueueWork.
        context.enqueueWork(() -> ClientPayloadHandler.handleCaptchaRequest(payload));
    }

    private static void handleCaptchaResponseOnServer(CaptchaResponsePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // For a payload sent to the server, context.player() is the sender; the pattern both
            // checks the type and casts.
            if (context.player() instanceof ServerPlayer player) {
                AfkManager.getInstance().verifyCaptcha(player, payload.response());
            }
        });
    }

    private static void handleAfkCountdownOnClient(AfkCountdownPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientPayloadHandler.handleAfkCountdown(payload));
    }

    private static void handleAfkMovementOnServer(AfkMovementPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                AfkManager.getInstance().handleAfkMovement(player);
            }
        });
    }

    private static void handleAfkManageOnClient(AfkManagePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientPayloadHandler.handleAfkManageData(payload));
    }

    private static void handleAfkManageResetOnServer(AfkManageResetPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // The check is made here on the server because any client can send this payload,
                // screen or not. LEVEL_GAMEMASTERS (2) is the operator command level.
                if (!player.hasPermissions(Commands.LEVEL_GAMEMASTERS)) {
                    // §c and §a are Minecraft colour codes for red and green.
                    player.sendSystemMessage(Component.literal("§cYou don't have permission to do this."));
                    return;
                }

                AfkPlayerData data = AfkPlayerData.get(player.getServer());

                // resetAll covers only players online now; entries of offline players stay.
                if (payload.resetAll()) {
                    int count = 0;
                    for (ServerPlayer target : player.getServer().getPlayerList().getPlayers()) {
                        data.clearAfkCommandUsage(target.getUUID());
                        target.sendSystemMessage(Component.literal("§aYour /afk cooldown has been reset by an admin."));
                        // Every online player is counted, the sender included, whether or not they
                        // had a cooldown.
                        count++;
                    }
                    player.sendSystemMessage(Component.literal("§aReset cooldown for " + count + " player(s)."));
                } else {
                    try {
                        // fromString throws IllegalArgumentException on malformed text, which the
                        // catch below turns into a message.
                        UUID targetUUID = UUID.fromString(payload.targetUUID());
                        ServerPlayer target = player.getServer().getPlayerList().getPlayer(targetUUID);
                        // Only an online target is reset; a valid UUID of an offline player gets
                        // "Player not found".
                        if (target != null) {
                            // Only the usage date is removed; any cached time for the player is
                            // left as it is.
                            data.clearAfkCommandUsage(targetUUID);
                            target.sendSystemMessage(Component.literal("§aYour /afk cooldown has been reset by an admin."));
                            player.sendSystemMessage(Component.literal("§aReset cooldown for " + target.getName().getString()));
                        } else {
                            player.sendSystemMessage(Component.literal("§cPlayer not found."));
                        }
                    } catch (IllegalArgumentException e) {
                        player.sendSystemMessage(Component.literal("§cInvalid player UUID."));
                    }
                }
            }
        });
    }
}
