/*
 * Server-side entry point. The constructor registers the server config spec and subscribes both
 * this object and the shared AfkManager singleton to the NeoForge game bus, so later lifecycle,
 * command and player events reach them. Server start only reports the configured timeouts, command
 * registration hands the dispatcher to AfkCommand, and login and logout add and remove the
 * per-player tracker that AfkManager's tick handler walks.
 */
package misabex.eye;

import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import misabex.eye.afk.AfkManager;
import misabex.eye.command.AfkCommand;
import misabex.eye.config.ServerConfig;

import org.slf4j.Logger;

/**
 * Obscura's Eye - AFK Watchdog Mod
 * 
 * Main mod class that initializes all components
 */
@Mod(MisabexEye.MODID)
public class MisabexEye {

    public static final String MODID = "obscuraseye";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MisabexEye(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("Obscura's Eye - AFK Watchdog initializing...");

        // Register configs
        modContainer.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);

        // Register event listeners
        NeoForge.EVENT_BUS.register(this);
        // Registering the singleton lets its instance handlers for server ticks, clicks and block
        // events fire, and it is the same object the join and leave handlers below reach through
        // getInstance.
        NeoForge.EVENT_BUS.register(AfkManager.getInstance());

        LOGGER.info("Obscura's Eye - AFK Watchdog initialized!");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("Obscura's Eye - Server starting, AFK watchdog ready");

        // Logging only: AfkManager re-reads the enabled flag on every tick, so this message
        // reflects just the value seen at startup.
        if (ServerConfig.CONFIG.enabled.get()) {
            LOGGER.info("AFK Watchdog is ENABLED");
            LOGGER.info("  - AFK timeout: {} seconds", ServerConfig.CONFIG.afkTimeoutSeconds.get());
            LOGGER.info("  - Captcha timeout: {} seconds", ServerConfig.CONFIG.captchaTimeoutSeconds.get());
            // Unlike the two values above, this one is in minutes; AfkManager converts it with
            // minutes * 60 * 1000, so 5 becomes 300000 ms.
            LOGGER.info("  - /afk duration: {} minutes", ServerConfig.CONFIG.afkCommandDurationMinutes.get());
        } else {
            LOGGER.info("AFK Watchdog is DISABLED (set enabled=true in config to enable)");
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        LOGGER.info("Obscura's Eye - Server stopping");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        AfkCommand.register(event.getDispatcher());
        LOGGER.info("Registered /afk command");
    }

    /**
     * When a player joins, start tracking them
     */
    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Trackers are keyed by UUID, so a second login for the same player replaces the old
        // tracker with a fresh one.
        if (event.getEntity() instanceof ServerPlayer player) {
            AfkManager.getInstance().startTracking(player);
        }
    }

    /**
     * When a player leaves, stop tracking them
     */
    @SubscribeEvent
    public void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            AfkManager.getInstance().stopTracking(player);
        }
    }
}
