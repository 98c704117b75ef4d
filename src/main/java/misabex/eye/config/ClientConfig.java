/*
 * Defines the client-only settings for the captcha screen: whether a sound plays when it appears
 * and a percentage scale for its elements. A static initializer builds the spec and the holder
 * instance together, so the value handles in CONFIG are the ones SPEC defines. Both settings sit
 * in a "client" section. The two static methods return constant true and read no config.
 */
package misabex.eye.config;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Client-side configuration for visual settings
 */
public class ClientConfig {

    public static final ModConfigSpec SPEC;
    public static final ClientConfig CONFIG;

    static {
        // configure runs the private constructor with a fresh builder and returns both the built
        // instance and the finished spec, so SPEC and CONFIG always belong together.
        Pair<ClientConfig, ModConfigSpec> specPair = new ModConfigSpec.Builder()
                .configure(ClientConfig::new);
        CONFIG = specPair.getLeft();
        SPEC = specPair.getRight();
    }

    public final ModConfigSpec.BooleanValue playSoundOnCaptcha;
    public final ModConfigSpec.IntValue captchaScreenScale;

    private ClientConfig(ModConfigSpec.Builder builder) {
        builder.comment("Obscura's Eye - Client Configuration",
                "Note: These settings only affect visual display.",
                "Server controls all timing and gameplay mechanics.")
                .push("client");

        playSoundOnCaptcha = builder
                .comment("Play a sound when the captcha screen appears")
                .translation("obscuraseye.config.client.play_sound")
                .define("playSoundOnCaptcha", true);

        // The spec keeps the value between 50 and 200 with a default of 100, so a factor of 0.5 to
        // 2.0 is the most a reader of this value can get.
        captchaScreenScale = builder
                .comment("Scale of the captcha UI elements (percentage)",
                        "100 = normal size, 150 = 50% larger, etc.")
                .translation("obscuraseye.config.client.screen_scale")
                .defineInRange("captchaScreenScale", 100, 50, 200);

        builder.pop();
    }

    /**
     * Check if rendering is enabled (always true for client)
     */
    public static boolean isRenderingEnabled() {
        // Constant result; nothing in ClientConfig can turn rendering or the countdown off.
        return true;
    }

    /**
     * Check if AFK countdown should be shown (always true for client)
     */
    public static boolean shouldShowAfkCountdown() {
        return true;
    }
}
