/*
 * Helpers the tests share to drive the mod as the host would: load the mod for a side, start a
 * server on a world folder with a given server config, log players in, run commands, tick one
 * watchdog pass, and read back chat lines and the custom payloads sent to a player. The per-player
 * chat and sent lists are read cumulatively, so helpers such as lastChat and row look at the
 * newest entry. start must come before login and command, since they act on a running server.
 */
package misabex.eye;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

import misabex.eye.network.AfkManagePayload;
import standin.ModLoader;

/** Drives the mod as the host does: a loaded mod, a server on a world folder, players, commands, ticks. */
class ServerHarness {
    /**
     * A fast config for the tests: 10 s idle timeout, 5 s captcha timeout, 4-digit codes and a
     * one-minute /afk. The tests' sleeps, digit checks and the 60_000 ms countdown all depend on
     * these numbers.
     */
    static final String ENABLED = "[general]\nenabled = true\n[afk_detection]\nafkTimeoutSeconds = 10\n"
            + "[captcha]\ncaptchaTimeoutSeconds = 5\ncaptchaDigits = 4\n[afk_command]\nafkCommandDurationMinutes = 1\n";

    /**
     * The config is written into the world's serverconfig folder before start, because the server
     * reads it while starting. Any earlier file in the same world is replaced.
     */
    static MinecraftServer start(Dist dist, Path world, String config) throws Exception {
        ModLoader.load(dist);
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/obscuraseye-server.toml"), config);
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        return server;
    }

    static ServerPlayer login(MinecraftServer server, String name, int level) {
        return server.getPlayerList().placeNewPlayer(name, level);
    }

    /** One watchdog pass: the mod checks its players every 20 ticks. */
    static void pass(MinecraftServer server) {
        for (int i = 0; i < 20; i++) server.tick();
    }

    static void sleep(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }

    static void command(ServerPlayer player, String line) {
        player.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    static String lastChat(ServerPlayer player) {
        // Null when the player has received no chat yet.
        return player.chat.isEmpty() ? null : player.chat.get(player.chat.size() - 1);
    }

    static <T extends CustomPacketPayload> List<T> sent(ServerPlayer player, Class<T> type) {
        // Every payload of the given type sent so far, oldest first, since the player's connection
        // is not cleared between calls.
        return player.connection.sent.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The operator's /afk manage list, as the payload the manage screen is opened with. */
    static AfkManagePayload.PlayerData row(ServerPlayer operator, ServerPlayer player) {
        // Runs the list command each time and reads the newest list, so the row reflects the
        // moment of the call. The player is matched by display name, and the lookup throws if that
        // player is not listed.
        command(operator, "/afk manage list");
        List<AfkManagePayload> lists = sent(operator, AfkManagePayload.class);
        return lists.get(lists.size() - 1).playerDataList().stream()
                .filter(d -> d.playerName().equals(player.getName().getString())).findFirst().orElseThrow();
    }
}
