/*
 * Integration tests for the captcha that follows idleness. One server is shared by the whole
 * class: the before-all hook logs in an operator and three players, lets the 10 s idle timeout
 * from ENABLED pass, and runs one watchdog pass so each player is sent a 4-digit captcha with a 5
 * s timeout. The tests share that server and its clock, so @Order fixes their sequence. The player
 * who answers right is checked before the timeout test, which then must leave that player
 * connected.
 */
package misabex.eye;

import static misabex.eye.ServerHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

import misabex.eye.network.AfkManagePayload;
import misabex.eye.network.CaptchaRequestPayload;
import misabex.eye.network.CaptchaResponsePayload;

/** Jobs 3 to 6: players left idle past afkTimeoutSeconds get a captcha, then answer right, wrong or not at all. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CaptchaTest {
    @TempDir
    static Path dir;
    static MinecraftServer server;
    static ServerPlayer operator, right, wrong, silent;

    @BeforeAll
    static void idlePlayersGetACaptcha() throws Exception {
        server = start(Dist.DEDICATED_SERVER, dir.resolve("world"), ENABLED);
        operator = login(server, "Op", 2);
        right = login(server, "Right", 0);
        wrong = login(server, "Wrong", 0);
        silent = login(server, "Silent", 0);
        // An answer with no captcha pending is ignored.
        wrong.connection.handleCustomPayload(new CaptchaResponsePayload("1234"));
        pass(server);
        assertFalse(wrong.hasDisconnected());
        // Before the timeout has passed, no captcha has been sent yet.
        assertTrue(sent(right, CaptchaRequestPayload.class).isEmpty());
        // 10 s plus a pass reaches afkTimeoutSeconds = 10 from ENABLED, and none of the players
        // has acted.
        sleep(10_000);
        pass(server);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    static String code(ServerPlayer player) {
        // The code of the first captcha sent to the player; there is only one before the answers.
        return sent(player, CaptchaRequestPayload.class).get(0).captchaCode();
    }

    @Test
    @Order(1)
    void idlePlayerIsSentACaptcha() {
        CaptchaRequestPayload request = sent(right, CaptchaRequestPayload.class).get(0);
        // The code has 4 digits and a 5 s timeout, from captchaDigits and captchaTimeoutSeconds in
        // ENABLED.
        assertTrue(request.captchaCode().matches("[0-9]{4}"), request.captchaCode());
        assertEquals(5, request.timeoutSeconds());
        assertEquals("captcha", row(operator, right).status());
    }

    @Test
    @Order(2)
    void rightAnswerClearsTheCaptchaAndKeepsThePlayer() {
        right.connection.handleCustomPayload(new CaptchaResponsePayload(code(right)));
        pass(server);
        assertFalse(right.hasDisconnected());
        AfkManagePayload.PlayerData row = row(operator, right);
        assertEquals("active", row.status());
        // Below 1000 ms shows a correct answer also restarts the idle timer.
        assertTrue(row.idleTime() < 1000, "idle timer restarted: " + row.idleTime());
    }

    @Test
    @Order(3)
    void wrongAnswerDisconnects() {
        // Picks an answer guaranteed to differ from the code: 1111 if the code happens to be 0000.
        String answer = code(wrong).equals("0000") ? "1111" : "0000";
        wrong.connection.handleCustomPayload(new CaptchaResponsePayload(answer));
        pass(server);
        assertEquals("Captcha was not solved correctly. Please rejoin.", wrong.connection.getDisconnectReason());
        assertFalse(server.getPlayerList().getPlayers().contains(wrong));
    }

    @Test
    @Order(4)
    void noAnswerDisconnectsAtTheCaptchaTimeout() throws Exception {
        // The captchas went out in the before-all hook, so another 5.1 s is always past the 5 s
        // timeout, however fast the earlier tests ran.
        sleep(5_100);
        pass(server);
        assertEquals("Captcha timeout. You were kicked for being AFK.", silent.connection.getDisconnectReason());
        assertFalse(right.hasDisconnected());
    }
}
