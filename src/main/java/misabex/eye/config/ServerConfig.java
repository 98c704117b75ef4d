/*
 * Declares the server's AFK watchdog settings and builds them into one spec: the master switch,
 * detection thresholds, captcha limits, smart detection, /afk duration and cooldown, and kick
 * messages. A static initializer runs the constructor through the builder so SPEC and the CONFIG
 * holder are created together. The constructor wraps each group in push and pop, so each group
 * becomes its own named section in the config file. Callers such as AfkCommand read the values
 * through CONFIG, for example enabled and afkCommandDurationMinutes.
 */
package misabex.eye.config;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Server-side configuration for the AFK watchdog
 */
public class ServerConfig {

    public static final ModConfigSpec SPEC;
    public static final ServerConfig CONFIG;

    static {
        // Every field is final and is set only inside the constructor, which configure calls once
        // while this class is being initialised.
        Pair<ServerConfig, ModConfigSpec> specPair = new ModConfigSpec.Builder()
                .configure(ServerConfig::new);
        CONFIG = specPair.getLeft();
        SPEC = specPair.getRight();
    }

    // General settings
    public final ModConfigSpec.BooleanValue enabled;

    // AFK Detection settings
    public final ModConfigSpec.IntValue afkTimeoutSeconds;
    public final ModConfigSpec.DoubleValue movementThreshold;
    public final ModConfigSpec.DoubleValue rotationThreshold;

    // Captcha settings
    public final ModConfigSpec.IntValue captchaTimeoutSeconds;
    public final ModConfigSpec.IntValue captchaDigits;

    // /afk command settings
    public final ModConfigSpec.IntValue afkCommandDurationMinutes;
    public final ModConfigSpec.IntValue afkCommandCooldownHours;

    // Smart AFK Detection settings
    public final ModConfigSpec.BooleanValue smartDetectionEnabled;

    // Kick messages
    public final ModConfigSpec.ConfigValue<String> kickMessageCaptchaFailed;
    public final ModConfigSpec.ConfigValue<String> kickMessageTimeout;

    private ServerConfig(ModConfigSpec.Builder builder) {
        builder.comment("Obscura's Eye - AFK Watchdog Configuration")
                .push("general");

        // Off by default, so /afk answers with its disabled message until this is set to true.
        enabled = builder
                .comment("Enable or disable the AFK watchdog system entirely")
                .translation("obscuraseye.config.enabled")
                .define("enabled", false);

        builder.pop();
        builder.comment("AFK Detection Settings")
                .push("afk_detection");

        // Allowed range is 10 to 3600 seconds, so the shortest idle time before a captcha is 10
        // seconds and the longest is one hour.
        afkTimeoutSeconds = builder
                .comment("Time in seconds before a player is considered AFK and shown the captcha",
                        "Default: 600 seconds (10 minutes)")
                .translation("obscuraseye.config.afk_timeout")
                .defineInRange("afkTimeoutSeconds", 600, 10, 3600);

        // Values outside 0.01 to 5.0 blocks are corrected by the spec, as with each ranged value
        // here.
        movementThreshold = builder
                .comment("Minimum movement distance to be considered as activity (blocks)",
                        "Lower values are more sensitive. Set higher to ignore small movements.",
                        "Note: Movement from water, pistons, knockback should be filtered separately")
                .translation("obscuraseye.config.movement_threshold")
                .defineInRange("movementThreshold", 0.1, 0.01, 5.0);

        rotationThreshold = builder
                .comment("Minimum camera rotation to be considered as activity (degrees)",
                        "Lower values are more sensitive")
                .translation("obscuraseye.config.rotation_threshold")
                .defineInRange("rotationThreshold", 1.0, 0.1, 45.0);

        builder.pop();
        builder.comment("Captcha Settings")
                .push("captcha");

        // Allows 5 to 60 seconds to answer, with a default of 20.
        captchaTimeoutSeconds = builder
                .comment("Time in seconds the player has to solve the captcha",
                        "Default: 20 seconds")
                .translation("obscuraseye.config.captcha_timeout")
                .defineInRange("captchaTimeoutSeconds", 20, 5, 60);

        // Allows codes of 4 to 10 digits, with a default of 6.
        captchaDigits = builder
                .comment("Number of digits in the captcha code",
                        "Default: 6 digits")
                .translation("obscuraseye.config.captcha_digits")
                .defineInRange("captchaDigits", 6, 4, 10);

        builder.pop();
        builder.comment("Smart AFK Detection Settings")
                .push("smart_detection");

        smartDetectionEnabled = builder
                .comment("Enable smart AFK detection (pattern analysis)",
                        "Detects players who appear active but are actually AFK",
                        "(e.g., walking in circles, looking back and forth)",
                        "Disable for better performance on large servers",
                        "Default: true")
                .translation("obscuraseye.config.smart_detection")
                .define("smartDetectionEnabled", true);

        builder.pop();
        builder.comment("/afk Command Settings")
                .push("afk_command");

        // Range 1 to 480 minutes; AfkCommand turns this into milliseconds (at most 28,800,000,
        // shown as "8h 00m 00s"), which fits easily in the long it uses.
        afkCommandDurationMinutes = builder
                .comment("Duration in minutes for the /afk command immunity",
                        "Default: 120 minutes (2 hours)")
                .translation("obscuraseye.config.afk_command_duration")
                .defineInRange("afkCommandDurationMinutes", 120, 1, 480);

        // Range 1 to 168 hours, so the longest setting is one week.
        afkCommandCooldownHours = builder
                .comment("Cooldown in hours before /afk can be used again (resets at 00:00 server time)",
                        "Default: 24 hours (once per day)")
                .translation("obscuraseye.config.afk_command_cooldown")
                .defineInRange("afkCommandCooldownHours", 24, 1, 168);

        builder.pop();
        builder.comment("Kick Messages")
                .push("messages");

        // Kick texts are free-form strings with no range check; an empty value is accepted as it
        // is.
        kickMessageCaptchaFailed = builder
                .comment("Message shown when player is kicked for failing the captcha")
                .translation("obscuraseye.config.kick_message_captcha")
                .define("kickMessageCaptchaFailed", "Captcha was not solved correctly. Please rejoin.");

        kickMessageTimeout = builder
                .comment("Message shown when player is kicked for not responding to captcha")
                .translation("obscuraseye.config.kick_message_timeout")
                .define("kickMessageTimeout", "Captcha timeout. You were kicked for being AFK.");

        // Each push is closed by a pop before the next group, so every setting sits under exactly
        // one top-level section.
        builder.pop();
    }
}
