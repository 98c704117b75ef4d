/*
 * Integration tests for /afk: its start message and countdown, cancel on movement with the
 * remaining time cached, the once-a-day use, and the operator's manage list and resets by command
 * or screen payload. Each test gets a fresh temporary world and a server with an operator at level
 * 2 and a player at level 0. The helpers inject client packets straight into the server connection
 * and tick once so the server handles them. Restarting on the same world shows which state the mod
 * persists.
 */
package misabex.eye;

import static misabex.eye.ServerHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.PacketDistributor;

import misabex.eye.network.AfkCountdownPayload;
import misabex.eye.network.AfkManagePayload;
import misabex.eye.network.AfkManageResetPayload;
import misabex.eye.network.AfkMovementPayload;
import misabex.eye.network.CaptchaRequestPayload;

/** Jobs 9 to 16 and 23: /afk, its countdown, cancel and resume, the daily use, and the operator's tools. */
class AfkCommandTest {
    @TempDir
    Path world;
    MinecraftServer server;
    /**
     * The operator both runs the manage tools and, through row(), reads the other player's status.
     */
    ServerPlayer operator, alex;

    @BeforeEach
    void startServer() throws Exception {
        server = start(Dist.DEDICATED_SERVER, world, ENABLED);
        operator = login(server, "Op", 2);
        alex = login(server, "Alex", 0);
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    /**
     * Reuses the same world folder so anything the mod saved carries over. It logs in new player
     * objects whose chat and sent lists start empty.
     */
    void restart() throws Exception {
        server.stop();
        server = start(Dist.DEDICATED_SERVER, world, ENABLED);
        operator = login(server, "Op", 2);
        alex = login(server, "Alex", 0);
    }

    /**
     * Returns the newest countdown payload's time; it throws if the player was never sent one.
     */
    long lastCountdown(ServerPlayer player) {
        List<AfkCountdownPayload> countdowns = sent(player, AfkCountdownPayload.class);
        return countdowns.get(countdowns.size() - 1).remainingMillis();
    }

    void cancel(ServerPlayer player) {
        // Plays the client telling the server the player moved, then ticks once so the packet is
        // handled.
        player.connection.handleCustomPayload(new AfkMovementPayload());
        server.tick();
    }

    @Test
    void afkStartsTheImmunityOnceADay() throws Exception {
        command(alex, "/afk");
        // The duration comes from afkCommandDurationMinutes = 1 in ENABLED, so 1m 00s and a 60_000
        // ms first countdown.
        assertEquals(List.of("AFK mode activated for 1m 00s.", "Moving will cancel AFK mode."), alex.chat);
        assertEquals(60_000, lastCountdown(alex));
        command(alex, "/afk");
        // The regex accepts either the full minute or a seconds-only count, depending on whether a
        // second passed between the two commands.
        assertTrue(lastChat(alex).matches("AFK mode is already active \\((1m 00s|\\d+s) left\\)\\."), lastChat(alex));

        server.stop();
        // The second server uses the same world with the watchdog disabled, and then /afk is
        // refused outright.
        server = start(Dist.DEDICATED_SERVER, world, "[general]\nenabled = false\n");
        alex = login(server, "Alex", 0);
        command(alex, "/afk");
        assertEquals("The AFK watchdog is disabled on this server.", lastChat(alex));
    }

    @Test
    void countdownIsSentEverySecondUntilTheEnd() throws Exception {
        command(alex, "/afk");
        // Waits at most 65 one-second passes for the one-minute mode, leaving as soon as the end
        // message arrives.
        for (int i = 0; i < 65 && !alex.chat.contains("Your AFK time is over. Welcome back!"); i++) {
            sleep(1_000);
            pass(server);
        }
        List<Long> countdowns = sent(alex, AfkCountdownPayload.class).stream().map(AfkCountdownPayload::remainingMillis).toList();
        assertEquals("Your AFK time is over. Welcome back!", lastChat(alex));
        assertEquals(0L, countdowns.get(countdowns.size() - 1));
        // Roughly one countdown per second for 60 s. The check allows a couple to be lost to sleep
        // and pass timing, but every one must be smaller than the one before.
        assertTrue(countdowns.size() >= 58, countdowns.toString());
        for (int i = 1; i < countdowns.size(); i++) assertTrue(countdowns.get(i) < countdowns.get(i - 1), countdowns.toString());
    }

    @Test
    void movementCancelsAndCachesTheTimeLeft() throws Exception {
        command(alex, "/afk");
        // Sleeping just over a second guarantees at least 1 s is used, so the cached time must be
        // under 59_000.
        sleep(1_100);
        cancel(alex);
        assertEquals("AFK mode cancelled: you moved. Your remaining time is saved for your next /afk.", lastChat(alex));
        // A final countdown of 0 tells the client the mode ended.
        assertEquals(0, lastCountdown(alex));
        AfkManagePayload.PlayerData row = row(operator, alex);
        assertEquals("active", row.status());
        // Cancelling does not spend the day's use; it only caches the time left.
        assertFalse(row.hasCooldown());
        assertTrue(row.cachedTime() > 0 && row.cachedTime() < 59_000, "cached " + row.cachedTime());
    }

    @Test
    void afkAfterACancelResumesTheCachedTimeOnce() throws Exception {
        command(alex, "/afk");
        sleep(1_100);
        cancel(alex);
        long cached = row(operator, alex).cachedTime();
        command(alex, "/afk");
        // The resumed run restarts the countdown from exactly the cached milliseconds. Afterwards
        // the cache is emptied and the daily use is counted.
        assertEquals(cached, lastCountdown(alex));
        AfkManagePayload.PlayerData row = row(operator, alex);
        assertEquals(0, row.cachedTime());
        assertTrue(row.hasCooldown());
    }

    @Test
    void dailyUseAndCachedTimeSurviveARestart() throws Exception {
        command(alex, "/afk");
        sleep(1_100);
        cancel(alex);
        long cached = row(operator, alex).cachedTime();
        // The operator spends the daily use before the restart, so the refusal afterwards proves
        // the use was persisted.
        command(operator, "/afk");
        restart();
        command(operator, "/afk");
        // Hours and minutes are optional in the message, so only the seconds part always appears.
        assertTrue(lastChat(operator).matches("You have already used /afk today\\. Try again in (\\d+h )?(\\d+m )?\\d+s\\."), lastChat(operator));
        command(alex, "/afk");
        assertEquals(cached, lastCountdown(alex));
    }

    @Test
    void manageListsEveryOnlinePlayerForOperatorsOnly() {
        command(alex, "/afk");
        command(operator, "/afk manage");
        List<AfkManagePayload.PlayerData> rows = sent(operator, AfkManagePayload.class).get(0).playerDataList();
        // Rows come in login order: operator first, then Alex.
        assertEquals(List.of("Op", "Alex"), rows.stream().map(AfkManagePayload.PlayerData::playerName).toList());
        assertEquals("active", rows.get(0).status());
        assertFalse(rows.get(0).hasCooldown());
        assertEquals("afk_active", rows.get(1).status());
        // Just after /afk, the remaining time is still above 59 s of the 60 s total.
        assertTrue(rows.get(1).hasCooldown() && rows.get(1).remainingTime() > 59_000);
        assertEquals(alex.getUUID().toString(), rows.get(1).playerUUID());
        assertEquals(60_000, rows.get(1).totalDuration());

        command(alex, "/afk manage");
        // For a level 0 player the manage branch's requirement fails, so the line is reported as
        // an unknown command and no list is sent.
        assertTrue(lastChat(alex).startsWith("Unknown or incomplete command"), lastChat(alex));
        assertTrue(sent(alex, AfkManagePayload.class).isEmpty());
    }

    @Test
    void manageResetCommandsClearTheDaysUse() {
        command(alex, "/afk");
        command(operator, "/afk");
        command(operator, "/afk manage reset Alex");
        // The § codes are Minecraft color codes: §a green for success, §c red for failure.
        assertEquals("§aReset AFK cooldown for Alex", lastChat(operator));
        assertEquals("§aYour /afk cooldown has been reset by an admin.", lastChat(alex));
        assertFalse(row(operator, alex).hasCooldown());
        assertTrue(row(operator, operator).hasCooldown());

        command(operator, "/afk manage resetall");
        // Both online players are counted by resetall, whether or not they had used /afk.
        assertEquals("§aReset AFK cooldown for 2 player(s).", lastChat(operator));
        assertFalse(row(operator, operator).hasCooldown());

        command(operator, "/afk manage reset Nobody");
        assertEquals("§cPlayer not found.", lastChat(operator));
    }

    /**
     * The manage screen's reset request, sent as the given player: a target UUID string plus an
     * all flag, handled on the next tick.
     */
    void reset(ServerPlayer sender, String uuid, boolean all) {
        sender.connection.handleCustomPayload(new AfkManageResetPayload(uuid, all));
        server.tick();
    }

    @Test
    void resetFromTheScreenChecksPermissionAndTarget() {
        command(alex, "/afk");
        command(operator, "/afk");
        // A level 0 sender is refused, and the operator's cooldown is left unchanged.
        reset(alex, operator.getUUID().toString(), false);
        assertEquals("§cYou don't have permission to do this.", lastChat(alex));
        assertTrue(row(operator, operator).hasCooldown());

        reset(operator, alex.getUUID().toString(), false);
        assertEquals("§aReset cooldown for Alex", lastChat(operator));
        assertEquals("§aYour /afk cooldown has been reset by an admin.", lastChat(alex));
        assertFalse(row(operator, alex).hasCooldown());

        // With all set, the UUID is not needed, and an empty string is accepted.
        reset(operator, "", true);
        assertEquals("§aReset cooldown for 2 player(s).", lastChat(operator));
        assertFalse(row(operator, operator).hasCooldown());

        // An unparseable UUID and a well-formed but unknown one give different messages.
        reset(operator, "not-a-uuid", false);
        assertEquals("§cInvalid player UUID.", lastChat(operator));
        reset(operator, UUID.randomUUID().toString(), false);
        assertEquals("§cPlayer not found.", lastChat(operator));
    }

    @Test
    void clientBoundPayloadsTravelThroughTheirCodecs() {
        // Edge values: Long.MAX_VALUE and negative times, an empty UUID, a non-ASCII name, a code
        // with leading zeros and a negative countdown. All must come out equal to what was sent,
        // in order.
        List<AfkManagePayload.PlayerData> rows = List.of(
                new AfkManagePayload.PlayerData("Alex", alex.getUUID().toString(), "afk_active", Long.MAX_VALUE, 0, true, 1, 7_200_000),
                new AfkManagePayload.PlayerData("Zoë", "", "captcha", 0, -1, false, 0, 0));
        PacketDistributor.sendToPlayer(alex, new CaptchaRequestPayload("0012345678", 60),
                new AfkCountdownPayload(-5), new AfkManagePayload(rows));
        assertEquals(List.of(new CaptchaRequestPayload("0012345678", 60), new AfkCountdownPayload(-5),
                new AfkManagePayload(rows)), alex.connection.sent);
    }
}
