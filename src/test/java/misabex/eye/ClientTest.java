/*
 * Client-side tests that run the client and an integrated server in one JVM. The client object and
 * the client mod container are loaded once per class, with a client config that sets the captcha
 * screen scale to 150. Each test starts a fresh server, logs in the local player at operator level
 * 4 and binds it to the client. tick() then advances server and client together, and frame() draws
 * the current screen and HUD and returns the texts drawn, with their scale and color, for the
 * assertions.
 */
package misabex.eye;

import static misabex.eye.ServerHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;

import misabex.eye.afk.AfkManager;
import misabex.eye.client.AfkManageScreen;
import misabex.eye.client.AfkModeScreen;
import misabex.eye.client.CaptchaScreen;
import misabex.eye.config.ClientConfig;
import misabex.eye.network.AfkCountdownPayload;
import misabex.eye.network.CaptchaRequestPayload;
import standin.ModLoader;

/** Jobs 17 to 22: the client and an integrated server in one JVM, the local player at operator level 4. */
class ClientTest {
    /**
     * GLFW key codes for Enter, Escape and Backspace.
     */
    static final int ENTER = 257, ESCAPE = 256, BACKSPACE = 259;
    @TempDir
    static Path gameDir;
    static Minecraft mc;
    static ModContainer container;
    static String loadLog;
    @TempDir
    Path world;
    MinecraftServer server;
    ServerPlayer local;

    @BeforeAll
    static void loadClient() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // Written before the client mod loads, so loading reads scale 150 and keeps it when it
        // writes the file back.
        Files.writeString(gameDir.resolve("config/obscuraseye-client.toml"), "[client]\ncaptchaScreenScale = 150\n");
        mc = new Minecraft(gameDir, "Steve");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured during loading to check the setup log lines, and restored in
        // finally even if loading throws.
        System.setErr(new PrintStream(log, true));
        try {
            container = ModLoader.load(Dist.CLIENT);
        } finally {
            System.setErr(err);
        }
        loadLog = log.toString();
    }

    @BeforeEach
    void join() throws Exception {
        server = start(Dist.CLIENT, world, ENABLED);
        local = login(server, "Steve", 4);
        // The client's player wraps the server player, so client-side moves and turns reach the
        // same entity the server tracks.
        mc.player = new LocalPlayer(local);
    }

    @AfterEach
    void leave() throws Exception {
        // Closes any open screen before the server stops, so the next test starts with no screen.
        mc.setScreen(null);
        server.stop();
        mc.player = null;
    }

    void tick(int times) {
        for (int i = 0; i < times; i++) {
            // The server ticks before the client in each round, so a payload the server sends is
            // handled by the client in the same round.
            server.tick();
            mc.tick();
        }
    }

    List<GuiGraphics.Text> frame() {
        return mc.frame().texts;
    }

    boolean shows(String text) {
        return frame().stream().anyMatch(t -> t.text().equals(text));
    }

    void type(String text) {
        for (char c : text.toCharArray()) mc.screen.charTyped(c, 0);
    }

    @Test
    void clientLoadingRegistersConfigScreenAndSetup() throws Exception {
        String written = Files.readString(gameDir.resolve("config/obscuraseye-client.toml"));
        // Loading filled in the missing playSoundOnCaptcha default and kept the 150 that was
        // written.
        assertTrue(written.contains("captchaScreenScale = 150") && written.contains("playSoundOnCaptcha = true"), written);
        assertEquals(150, ClientConfig.CONFIG.captchaScreenScale.get());
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(container, null));
        assertTrue(loadLog.contains("Client setup complete") && loadLog.contains("Player: Steve"), loadLog);
    }

    @Test
    void captchaScreenTakesDigitsAndSendsTheAnswer() throws Exception {
        // 10 s idle plus 20 ticks, one watchdog pass, brings the captcha and opens the screen.
        sleep(10_000);
        tick(20);
        String code = AfkManager.getInstance().getTracker(local).getCurrentCaptcha();
        CaptchaScreen screen = assertInstanceOf(CaptchaScreen.class, mc.screen);
        assertEquals(List.of(SoundEvents.NOTE_BLOCK_BELL.value()), mc.player.soundsPlayed);
        List<GuiGraphics.Text> texts = frame();
        GuiGraphics.Text shown = texts.stream().filter(t -> t.text().equals(code)).findFirst().orElseThrow();
        assertEquals(3.0f, shown.scale(), "twice the 150% scale");
        GuiGraphics.Text timer = texts.stream().filter(t -> t.text().startsWith("Time left: ")).findFirst().orElseThrow();
        // 0xFFFF5555 is opaque light red in ARGB. The whole 5 s captcha falls in the last 5 s, so
        // the timer is red from the start.
        assertEquals(0xFFFF5555, timer.color(), "red in the last 5 s");
        assertTrue(screen.mouseClicked(70, 135, 0), "the 150% input field is 300 px wide, from x = 63");

        // Non-digits are dropped: 1a2 shows as 12.
        type("1a2");
        assertTrue(shows("12"));
        // Input stops at 10 digits: 12 followed by 345678901234 shows as 1234567890.
        type("345678901234");
        assertTrue(shows("1234567890"));
        // Ten backspaces empty the field.
        for (int i = 0; i < 10; i++) screen.keyPressed(BACKSPACE, 0, 0);
        screen.keyPressed(ENTER, 0, 0);
        screen.keyPressed(ESCAPE, 0, 0);
        tick(1);
        assertSame(screen, mc.screen, "empty Enter sends nothing; Esc does not close");
        assertTrue(AfkManager.getInstance().getTracker(local).isCaptchaActive());

        type(code);
        screen.keyPressed(ENTER, 0, 0);
        // A correct Enter closes the screen at once on the client; the server clears the captcha
        // only after the next tick.
        assertNull(mc.screen);
        tick(1);
        assertFalse(AfkManager.getInstance().getTracker(local).isCaptchaActive());

        // A captcha request sent straight to the player reopens the screen; with a 1 s timeout it
        // closes after a 1 s sleep and one tick.
        PacketDistributor.sendToPlayer(local, new CaptchaRequestPayload("4321", 1));
        tick(1);
        assertInstanceOf(CaptchaScreen.class, mc.screen);
        sleep(1_000);
        tick(1);
        assertNull(mc.screen, "closes itself at the timeout");
    }

    String hud() {
        // Null when no HUD line starting with §a[AFK] was drawn.
        return frame().stream().map(GuiGraphics.Text::text).filter(t -> t.startsWith("§a[AFK]")).findFirst().orElse(null);
    }

    @Test
    void hudCountsDownTheServersCountdown() {
        command(local, "/afk");
        tick(1);
        // One tick after /afk the HUD shows 01:00, or 00:59 if a second has already passed.
        assertTrue(hud().matches("§a\\[AFK\\] §f(01:00|00:59)"), hud());
        PacketDistributor.sendToPlayer(local, new AfkCountdownPayload(3_723_500));
        tick(1);
        // 3_723_500 ms is 1 h 2 min 3.5 s, so it shows 1:02:03, or 1:02:02 once the client has
        // counted down past the half second. Hours are shown only when there are any.
        assertTrue(hud().matches("§a\\[AFK\\] §f1:02:0[23]"), hud());
        PacketDistributor.sendToPlayer(local, new AfkCountdownPayload(0));
        tick(1);
        // A countdown of 0 removes the HUD line.
        assertNull(hud());
    }

    @Test
    void afkScreenShowsTheTimeLeftTakesNoInputAndClosesAtTheEnd() throws Exception {
        command(local, "/afk");
        // Two rounds: the server sends the countdown, then the client opens the AFK screen.
        tick(2);
        AfkModeScreen screen = assertInstanceOf(AfkModeScreen.class, mc.screen);
        assertTrue(shows("AFK Mode") && shows("You are AFK. Moving will end AFK mode.")
                && shows("Do not move, or AFK mode ends early."));
        assertTrue(shows("Time remaining: 00:59") || shows("Time remaining: 01:00"));
        // The screen consumes neither Escape nor a click; both report false and it stays open.
        assertFalse(screen.keyPressed(ESCAPE, 0, 0) || screen.mouseClicked(200, 120, 0));
        assertSame(screen, mc.screen);

        // Turning is no movement for /afk; at the end it counts as activity, so no captcha follows.
        mc.player.setYRot(45);
        // Waits at most 62 seconds of passes for the one-minute mode to end.
        for (int i = 0; i < 62 && mc.screen != null; i++) {
            sleep(1_000);
            tick(20);
        }
        assertNull(mc.screen, "no frame was drawn, so the server's 0 closed it");
        assertTrue(local.chat.contains("Your AFK time is over. Welcome back!"));
    }

    @Test
    void movingDuringAfkSendsOneMovementAndEndsAfk() {
        command(local, "/afk");
        tick(2);
        // Only the first move ends the mode. Later moves are not reported again, so the cancel
        // message appears exactly once.
        mc.player.setPos(1, 0, 0);
        tick(2);
        mc.player.setPos(2, 0, 0);
        tick(2);
        String cancelled = "AFK mode cancelled: you moved. Your remaining time is saved for your next /afk.";
        assertEquals(1, Collections.frequency(local.chat, cancelled));
        assertNull(mc.screen);
        assertNull(hud());
    }

    @Test
    void manageScreenListsResetsClosesAndScrolls() {
        ServerPlayer alex = login(server, "Alex", 0);
        // Six more players make 8 online with the local player and Alex, enough rows to scroll.
        for (int i = 0; i < 6; i++) login(server, "P" + i, 0);
        command(alex, "/afk");
        command(local, "/afk manage");
        tick(1);
        AfkManageScreen screen = assertInstanceOf(AfkManageScreen.class, mc.screen);
        assertTrue(shows("AFK Management") && shows("8 player(s) online") && shows("Reset All") && shows("Close"));
        assertTrue(shows("Steve") && shows("Alex") && shows("[Cooldown]") && shows("Reset"));

        screen.mouseScrolled(200, 100, 0, -3);
        screen.mouseClicked(360, 38, 0);
        assertSame(screen, mc.screen, "Alex's Reset lies under the header and takes no click");
        screen.mouseScrolled(200, 100, 0, 3);
        // One 24-pixel row below y = 40, plus 5, lands in Alex's row, the second one, once the
        // list is scrolled back to the top.
        screen.mouseClicked(360, 40 + 24 + 5, 0);
        assertNull(mc.screen);
        tick(1);
        assertEquals("§aYour /afk cooldown has been reset by an admin.", lastChat(alex));

        command(local, "/afk manage");
        tick(1);
        mc.screen.mouseScrolled(200, 100, 0, -3);
        // After scrolling down, the first row is out of view and the last player's row is in view.
        assertFalse(shows("Steve"), "the first row scrolled out");
        assertTrue(shows("P5"));
        // The click at (300, 210), near the bottom, closes the screen with no tick, so closing
        // happens on the client alone.
        mc.screen.mouseClicked(300, 210, 0);
        assertNull(mc.screen);
    }
}
