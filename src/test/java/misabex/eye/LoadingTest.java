/*
 * Tests that loading the mod hooks it into server start and that the server config is read from
 * the world folder. The mod is loaded once for a dedicated server. Each test then starts a server
 * on its own temporary world, capturing standard error during start to check the watchdog's log
 * lines. Unlike ServerHarness.start, these tests build the server directly, so they control
 * whether a config file exists before start.
 */
package misabex.eye;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;

import misabex.eye.config.ServerConfig;
import standin.ModLoader;

/** Job 1: the loader joins the mod, and the server config is read from the world at server start. */
class LoadingTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void load() throws Exception {
        ModLoader.load(Dist.DEDICATED_SERVER);
    }

    private String startCapturingLog(MinecraftServer server) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // Standard error is restored in finally, even if start throws.
            server.start();
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }

    @Test
    void serverStartReadsTheWorldsConfig() throws Exception {
        Path world = dir.resolve("world");
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/obscuraseye-server.toml"),
                "[general]\nenabled = true\n[afk_detection]\nafkTimeoutSeconds = 30\n[captcha]\ncaptchaDigits = 99\n");

        String log = startCapturingLog(new MinecraftServer(world));

        assertTrue(ServerConfig.CONFIG.enabled.get());
        assertEquals(30, ServerConfig.CONFIG.afkTimeoutSeconds.get());
        assertEquals(6, ServerConfig.CONFIG.captchaDigits.get(), "out of range takes the default");
        assertTrue(log.contains("AFK Watchdog is ENABLED") && log.contains("AFK timeout: 30 seconds"), log);
    }

    @Test
    void missingConfigIsWrittenWithDefaults() throws Exception {
        // No serverconfig folder is created here, so the file read below must have been written by
        // server start.
        Path world = dir.resolve("fresh");

        String log = startCapturingLog(new MinecraftServer(world));

        // With no file, the default keeps the watchdog off, and the 600 s timeout default is
        // written to the file.
        assertFalse(ServerConfig.CONFIG.enabled.get());
        String written = Files.readString(world.resolve("serverconfig/obscuraseye-server.toml"));
        assertTrue(written.contains("enabled = false") && written.contains("afkTimeoutSeconds = 600"), written);
        assertTrue(written.contains("# Enable or disable the AFK watchdog system entirely"), written);
        assertTrue(log.contains("AFK Watchdog is DISABLED"), log);
    }
}
