/*
 * Integration tests for who the AFK watchdog tracks and which player actions restart the idle
 * timer. Each test starts its own server on a temporary world through ServerHarness with the
 * ENABLED config, whose idle timeout is 10 s. It logs players in, advances time with real sleeps
 * and watchdog passes, and reads idle times back through an operator's /afk manage list. The
 * after-each hook stops whichever server the field holds last.
 */
package misabex.eye;

import static misabex.eye.ServerHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import misabex.eye.afk.AfkManager;
import misabex.eye.network.CaptchaRequestPayload;

/** Jobs 2, 3 (disabled), 7 and 8: who is tracked, and which activity restarts the idle timer. */
class ActivityTest {
    @TempDir
    Path dir;
    /**
     * Assigned by each test rather than in a setup method, so the stop hook needs every test to
     * have started a server.
     */
    MinecraftServer server;

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    @Test
    void playerIsTrackedFromLoginToLogout() throws Exception {
        // The manager keeps a tracker from login until the player list removes the player.
        server = start(Dist.DEDICATED_SERVER, dir, ENABLED);
        ServerPlayer player = login(server, "Alex", 0);
        assertNotNull(AfkManager.getInstance().getTracker(player));
        server.getPlayerList().remove(player);
        assertNull(AfkManager.getInstance().getTracker(player));
    }

    @Test
    void disabledWatchdogSendsNoCaptcha() throws Exception {
        // Only the enabled switch is flipped, so the 10 s timeout is still configured; the sleep
        // below passes it and would bring a captcha if the watchdog ran.
        server = start(Dist.DEDICATED_SERVER, dir, ENABLED.replace("enabled = true", "enabled = false"));
        ServerPlayer player = login(server, "Alex", 0);
        sleep(10_100);
        pass(server);
        // Checks that nothing at all was sent to the client, not only that no captcha was.
        assertTrue(player.connection.sent.isEmpty());
    }

    static void post(Event event) {
        NeoForge.EVENT_BUS.post(event);
    }

    @Test
    void eachKindOfActivityRestartsTheIdleTimer() throws Exception {
        server = start(Dist.DEDICATED_SERVER, dir, ENABLED);
        // Level 2 is needed because row() runs /afk manage list, which a level 0 player cannot
        // use.
        ServerPlayer operator = login(server, "Op", 2);
        Map<String, Consumer<ServerPlayer>> kinds = new LinkedHashMap<>();
        kinds.put("move", p -> p.setPos(1, 0, 0));
        kinds.put("turn", p -> p.setYRot(30));
        kinds.put("slot", p -> p.getInventory().selected = 4);
        kinds.put("attack", p -> post(new AttackEntityEvent(p)));
        kinds.put("leftBlock", p -> post(new PlayerInteractEvent.LeftClickBlock(p)));
        kinds.put("rightBlock", p -> post(new PlayerInteractEvent.RightClickBlock(p)));
        kinds.put("item", p -> post(new PlayerInteractEvent.RightClickItem(p)));
        kinds.put("entity", p -> post(new PlayerInteractEvent.EntityInteract(p)));
        kinds.put("break", p -> post(new BlockEvent.BreakEvent(p)));
        kinds.put("place", p -> post(new BlockEvent.EntityPlaceEvent(p)));
        Map<String, ServerPlayer> players = new LinkedHashMap<>();
        // Each kind gets its own player named after it, so one action cannot hide that another
        // failed. The LinkedHashMap keeps insertion order for the assertions.
        kinds.keySet().forEach(name -> players.put(name, login(server, name, 0)));
        ServerPlayer idle = login(server, "idle", 0);
        // After 1.5 s, a player whose action restarted the timer reads under 1000 ms on the next
        // pass, while the untouched player reads 1500 or more.
        sleep(1_500);

        kinds.forEach((name, act) -> act.accept(players.get(name)));
        pass(server);

        // The kind's name is the failure message, so a failing assertion names the action that did
        // not count.
        players.forEach((name, p) -> assertTrue(row(operator, p).idleTime() < 1000, name));
        assertTrue(row(operator, idle).idleTime() >= 1500);
    }

    /** Back and forth by a block and left and right by 10 degrees, once a pass, for the given passes. */
    static void pattern(MinecraftServer server, ServerPlayer player, int passes) throws Exception {
        // The loop also ends as soon as any captcha has been sent, so at most one captcha can be
        // asked for.
        for (int i = 0; i < passes && sent(player, CaptchaRequestPayload.class).isEmpty(); i++) {
            // Pass i alternates x between 0 and 1 and yaw between 10 and -10, so every pass both
            // moves and turns the player.
            player.setPos(i % 2, 64, 0);
            player.setYRot(i % 2 == 0 ? 10 : -10);
            sleep(1_000);
            pass(server);
        }
    }

    @Test
    void patternActivityStillEndsInACaptchaUnlessSmartDetectionIsOff() throws Exception {
        // Each server gets its own subfolder of the temporary directory, so the second run starts
        // on a fresh world.
        server = start(Dist.DEDICATED_SERVER, dir.resolve("smart"), ENABLED);
        ServerPlayer player = login(server, "Walker", 0);
        // 30 one-second passes is three times the 10 s timeout. Steady back-and-forth movement
        // must still end in a captcha, and exactly one because the loop stops at the first.
        pattern(server, player, 30);
        assertEquals(1, sent(player, CaptchaRequestPayload.class).size());
        server.stop();

        // The extra section is appended after ENABLED, keeping its timeouts and turning off only
        // smart detection.
        server = start(Dist.DEDICATED_SERVER, dir.resolve("plain"), ENABLED + "[smart_detection]\nsmartDetectionEnabled = false\n");
        player = login(server, "Walker", 0);
        // 13 passes take longer than the 10 s timeout. With smart detection off the same movement
        // counts as activity, so no captcha is sent.
        pattern(server, player, 13);
        assertTrue(sent(player, CaptchaRequestPayload.class).isEmpty());
    }
}
