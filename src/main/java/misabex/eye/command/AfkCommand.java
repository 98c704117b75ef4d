/*
 * Registers the /afk command tree and runs its handlers: a player's self-service AFK immunity,
 * plus an operator-only "manage" subtree that lists, resets one or resets all /afk cooldowns. The
 * self-service handler reads ServerConfig, asks AfkManager for the player's PlayerActivityTracker,
 * and checks in a fixed order: the feature is enabled, then AFK mode is not already running, then
 * the cooldown allows use. Only after all three pass does it call activateAfkCommand. The manage
 * handlers work on AfkPlayerData for the running server. The list handler sends its results to the
 * caller's client as an AfkManagePayload packet rather than as chat text.
 */
package misabex.eye.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import misabex.eye.afk.AfkManager;
import misabex.eye.afk.PlayerActivityTracker;
import misabex.eye.config.ServerConfig;
import misabex.eye.data.AfkPlayerData;
import misabex.eye.network.AfkManagePayload;

/**
 * /afk command - Allows players to activate AFK mode for a configurable duration.
 * Usage is limited by a configurable cooldown.
 */
public class AfkCommand {

    /**
     * Register the /afk command
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The player-only requirement sits on the root literal, so it also gates the whole
        // "manage" subtree; an operator must be an in-game player to reach list, reset or
        // resetall. Bare "/afk manage" runs the same list handler as "/afk manage list".
        dispatcher.register(
            Commands.literal("afk")
                .requires(source -> source.getEntity() instanceof ServerPlayer)
                .executes(AfkCommand::executeAfkCommand)
                .then(Commands.literal("manage")
                    .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS)) // Admin only
                    .executes(AfkCommand::executeManageList)
                    .then(Commands.literal("list")
                        .executes(AfkCommand::executeManageList)
                    )
                    .then(Commands.literal("reset")
                        .then(Commands.argument("player", EntityArgument.player())
                            .executes(AfkCommand::executeManageReset)
                        )
                    )
                    .then(Commands.literal("resetall")
                        .executes(AfkCommand::executeManageResetAll)
                    )
                )
        );
    }

    /**
     * Execute /afk command
     */
    private static int executeAfkCommand(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // Each failure path returns 0 and the single success path returns 1, which Brigadier
        // reports as the command result.
        if (source.getEntity() instanceof ServerPlayer player) {
            // Check if AFK watchdog is enabled
            if (!ServerConfig.CONFIG.enabled.get()) {
                // The enabled check comes first, so while the watchdog is off (its config default)
                // no tracker or cooldown state is read or changed.
                source.sendFailure(Component.translatable("obscuraseye.command.afk.disabled"));
                return 0;
            }

            AfkManager manager = AfkManager.getInstance();
            PlayerActivityTracker tracker = manager.getTracker(player);

            // Check if AFK mode is already active
            if (tracker != null && tracker.isAfkCommandActive()) {
                long remainingMs = tracker.getAfkCommandRemainingTime();
                String remainingTime = formatTime(remainingMs);
                source.sendFailure(Component.translatable("obscuraseye.command.afk.already_active", remainingTime));
                return 0;
            }

            // Check cooldown
            if (!manager.canUseAfkCommand(player)) {
                // The cooldown is only read to show the player how long is left; the decision
                // itself comes from canUseAfkCommand above.
                long cooldownMs = manager.getAfkCommandCooldown(player);
                String cooldownTime = formatTime(cooldownMs);
                source.sendFailure(Component.translatable("obscuraseye.command.afk.cooldown", cooldownTime));
                return 0;
            }

            // Activate AFK mode
            boolean success = manager.activateAfkCommand(player);

            // When activation fails, no confirmation or warning is sent; the player only sees the
            // generic failed message.
            if (success) {
                int duration = ServerConfig.CONFIG.afkCommandDurationMinutes.get();
                // The confirmation shows the configured length, not the tracker's own remaining
                // time; with the default 120 minutes this is 7,200,000 ms, shown as "2h 00m 00s".
                String durationStr = formatTime(duration * 60 * 1000L);

                // Send confirmation message
                source.sendSuccess(() -> Component.translatable("obscuraseye.command.afk.activated", durationStr), false);

                // Send warning
                source.sendSuccess(() -> Component.translatable("obscuraseye.command.afk.warning"), false);

                return 1;
            } else {
                source.sendFailure(Component.translatable("obscuraseye.command.afk.failed"));
                return 0;
            }
        }

        source.sendFailure(Component.translatable("obscuraseye.command.afk.player_only"));
        return 0;
    }

    /**
     * Format duration in milliseconds to human-readable string
     */
    private static String formatTime(long milliseconds) {
        // Integer division drops sub-second parts, e.g. 7,265,000 ms gives 7265 s, then 2 h, 1 m
        // and 5 s, shown as "2h 01m 05s"; 999 ms shows as "0s".
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        // Leading zero units are left out, so 90,000 ms gives "1m 30s", while any hour value keeps
        // minutes and seconds padded to two digits.
        if (hours > 0) {
            return String.format("%dh %02dm %02ds", hours, minutes, seconds);
        } else if (minutes > 0) {
            return String.format("%dm %02ds", minutes, seconds);
        } else {
            return String.format("%ds", seconds);
        }
    }

    /**
     * Execute /afk manage list - Send AFK data of all online players to the client
     */
    private static int executeManageList(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getEntity() instanceof ServerPlayer player) {
            AfkManager manager = AfkManager.getInstance();
            AfkPlayerData data = AfkPlayerData.get(source.getServer());
            List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();

            // The limit is sent with each entry so the client can relate timeRemaining to the full
            // configured length.
            long duration = ServerConfig.CONFIG.afkCommandDurationMinutes.get() * 60 * 1000L;

            List<AfkManagePayload.PlayerData> playerDataList = new ArrayList<>();

            for (ServerPlayer p : players) {
                PlayerActivityTracker tracker = manager.getTracker(p);

                String status;
                long timeRemaining = 0L;
                long timeSinceActivity = 0L;

                // Status is picked by priority: a running /afk immunity wins over an open captcha,
                // and only "active" entries carry a time since last activity; the other times stay
                // 0.
                if (tracker != null && tracker.isAfkCommandActive()) {
                    status = "afk_active";
                    timeRemaining = tracker.getAfkCommandRemainingTime();
                } else if (tracker != null && tracker.isCaptchaActive()) {
                    status = "captcha";
                } else {
                    status = "active";
                    timeSinceActivity = tracker != null ? tracker.getTimeSinceLastActivity() : 0L;
                }

                // Cooldown and cached time are read from the saved data by UUID, not from the
                // tracker, so they are filled in even when a player has no tracker.
                boolean hasCooldown = !data.canUseAfkCommand(p.getUUID());
                long cachedTime = data.getCachedRemainingTime(p.getUUID());

                playerDataList.add(new AfkManagePayload.PlayerData(
                    p.getName().getString(),
                    p.getUUID().toString(),
                    status,
                    timeRemaining,
                    timeSinceActivity,
                    hasCooldown,
                    cachedTime,
                    duration
                ));
            }

            // The list is built only from players online now and goes only to the player who ran
            // the command.
            PacketDistributor.sendToPlayer(player, new AfkManagePayload(playerDataList));

            return 1;
        }

        source.sendFailure(Component.literal("§cThis command can only be used by players."));
        return 0;
    }

    /**
     * Execute /afk manage reset <player>
     */
    private static int executeManageReset(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // The catch covers the whole block, so any exception, including a selector that matches no
        // online player, ends in the same "Player not found." failure.
        try {
            ServerPlayer targetPlayer = EntityArgument.getPlayer(context, "player");
            AfkPlayerData data = AfkPlayerData.get(source.getServer());
            data.clearAfkCommandUsage(targetPlayer.getUUID());

            source.sendSuccess(() -> Component.literal("§aReset AFK cooldown for " + targetPlayer.getName().getString()), false);
            targetPlayer.sendSystemMessage(Component.literal("§aYour /afk cooldown has been reset by an admin."));

            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("§cPlayer not found."));
            return 0;
        }
    }

    /**
     * Execute /afk manage resetall
     */
    private static int executeManageResetAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        AfkPlayerData data = AfkPlayerData.get(source.getServer());
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        // Only players online at the time are reset; saved usage for offline players is left as it
        // is.
        int count = 0;

        for (ServerPlayer player : players) {
            data.clearAfkCommandUsage(player.getUUID());
            player.sendSystemMessage(Component.literal("§aYour /afk cooldown has been reset by an admin."));
            count++;
        }

        final int resetCount = count;
        // The count is copied into a final local so the message lambda can capture it; the command
        // returns 1 even when no one was online.
        source.sendSuccess(() -> Component.literal("§aReset AFK cooldown for " + resetCount + " player(s)."), false);
        return 1;
    }

}
