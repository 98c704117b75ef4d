package misabex.eye.afk;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import misabex.eye.MisabexEye;
import misabex.eye.config.ServerConfig;
import misabex.eye.data.AfkPlayerData;
import misabex.eye.network.AfkCountdownPayload;
import misabex.eye.network.CaptchaRequestPayload;

/**
 * Central manager for all AFK tracking and captcha systems
 * Handles player activity monitoring, captcha generation, and state management
 */
public class AfkManager {

    private static AfkManager instance;

    // Map of player UUID to their activity tracker
    private final Map<UUID, PlayerActivityTracker> trackers = new ConcurrentHashMap<>();

    // Random generator for captcha
    private final Random random = new Random();

    // Server tick counter for periodic checks
    private int tickCounter = 0;
    /**
     * At the normal 20 ticks per second this runs the player pass once a second, so every timeout
     * here can lag by up to about one second.
     */
    private static final int CHECK_INTERVAL_TICKS = 20; // Check every second

    private AfkManager() {
    }

    /**
     * Lazily creates the single manager. The mod constructor registers this same instance on the
     * event bus, so the handlers and the command share one tracker map.
     */
    public static AfkManager getInstance() {
        if (instance == null) {
            instance = new AfkManager();
        }
        return instance;
    }

    /**
     * Start tracking a player
     * This should be called when the player joins the server
     */
    public void startTracking(ServerPlayer player) {
        // Replaces any existing tracker for this UUID, so a player who rejoins starts with fresh
        // timers and no captcha.
        trackers.put(player.getUUID(), new PlayerActivityTracker(player));
        MisabexEye.LOGGER.debug("Started AFK tracking for player: {}", player.getName().getString());
    }

    /**
     * Stop tracking a player
     * This should be called when the player leaves the server
     */
    public void stopTracking(ServerPlayer player) {
        trackers.remove(player.getUUID());
        MisabexEye.LOGGER.debug("Stopped AFK tracking for player: {}", player.getName().getString());
    }

    /**
     * Get a player's activity tracker
     */
    public PlayerActivityTracker getTracker(ServerPlayer player) {
        // Returns null for untracked players; every caller checks for this.
        return trackers.get(player.getUUID());
    }

    /**
     * Called every server tick
     * This is where we check for idle players, captcha timeouts, and /afk expiration
     */
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // While disabled, the counter does not advance and no pass runs. Idle checks, captcha
        // timeouts and the /afk countdown all pause.
        if (!ServerConfig.CONFIG.enabled.get()) {
            return; // Feature disabled
        }

        tickCounter++;

        // Check every second (20 ticks)
        if (tickCounter < CHECK_INTERVAL_TICKS) {
            return;
        }
        tickCounter = 0;

        // Process all tracked players
        for (PlayerActivityTracker tracker : trackers.values()) {
            processPlayer(tracker);
        }
    }

    /**
     * Process a single player - check for AFK status and captcha timeout
     */
    private void processPlayer(PlayerActivityTracker tracker) {
        ServerPlayer player = tracker.getPlayer();
        // A tracker can outlive the connection until the logout event removes it; such players are
        // skipped.
        if (player == null || player.hasDisconnected()) {
            return;
        }

        // PRIORITY 1: Check for captcha timeout (highest priority)
        if (tracker.isCaptchaActive() && tracker.isCaptchaExpired()) {
            // Expiry is checked first, so an expired captcha always ends in a kick, whatever the
            // player does.
            kickPlayerForTimeout(player);
            return;
        }

        // If captcha is active, don't do anything else for this player
        if (tracker.isCaptchaActive()) {
            // While a captcha is pending, the idle check is skipped so triggerCaptcha cannot run
            // again and replace the code and deadline.
            return;
        }

        // PRIORITY 2: While /afk is active, only send the countdown
        if (tracker.isAfkCommandActive()) {
            // During /afk, activity and idle time are not checked at all; cancelling on movement
            // happens only through handleAfkMovement.
            long remainingMs = tracker.getAfkCommandRemainingTime();

            // Send countdown update
            sendAfkCountdown(player, remainingMs);
            return; // Skip all other checks during /afk
        }

        // Check if player just completed their AFK timer naturally
        // Check-and-consume so the completion message is only sent once
        if (tracker.checkAndConsumeNaturalExpiration()) {
            // Runs on the first pass after /afk ran out. There is no return, so the same pass goes
            // on to check activity and idle time.
            AfkPlayerData data = AfkPlayerData.get(player.server);

            // Clear any cached time (they completed naturally, so no time to cache)
            data.clearCachedTime(player.getUUID());

            // Send final countdown message (0 seconds)
            sendAfkCountdown(player, 0);

            // Send completion message
            player.sendSystemMessage(
                    Component.translatable("obscuraseye.afk.completed"));

            MisabexEye.LOGGER.info("Player {} completed AFK timer", player.getName().getString());
        }

        // PRIORITY 3: Check for player activity (legit vs suspicious)
        double movementThreshold = ServerConfig.CONFIG.movementThreshold.get();
        double rotationThreshold = ServerConfig.CONFIG.rotationThreshold.get();
        boolean hasActivity = tracker.checkActivity(movementThreshold, rotationThreshold);

        // Get smart detection state
        boolean isSuspiciousActivity = false;
        // With smart detection off, any detected activity counts as real.
        if (ServerConfig.CONFIG.smartDetectionEnabled.get()) {
            isSuspiciousActivity = tracker.isSuspiciousBehavior();
        }

        // Determine if this is "real" activity that should reset the timer
        boolean isRealActivity = hasActivity && !isSuspiciousActivity;

        // Only real activity resets the idle timer. Suspicious-only activity leaves it running
        // toward a captcha.
        if (isRealActivity) {
            // Player did legitimate activity - reset idle timer
            tracker.resetActivityTimer();

            // If /afk was active, cancel it (player is clearly not AFK now)
            if (tracker.isAfkCommandActive()) {
                AfkPlayerData data = AfkPlayerData.get(player.server);

                // Get remaining time BEFORE cancelling (for caching)
                long remainingTime = tracker.getAfkCommandRemainingTime();

                // Check for AFK trick (movement-based cancellation)
                if (tracker.detectAfkTrick()) {
                    player.sendSystemMessage(
                            Component.translatable("obscuraseye.afk.trick_detected"));
                    MisabexEye.LOGGER.warn("Possible AFK trick detected for player: {}", player.getName().getString());
                } else {
                    player.sendSystemMessage(
                            Component.translatable("obscuraseye.afk.cancelled"));

                    // Cache remaining time for when they return to /afk
                    data.cacheRemainingTime(player.getUUID(), remainingTime);

                    // Also clear the usage timestamp so no cooldown applies to the cached time
                    data.clearAfkCommandUsage(player.getUUID());

                    MisabexEye.LOGGER.debug("Cached {} ms for player {} on cancellation", remainingTime,
                            player.getUUID());
                }

                tracker.cancelAfkCommand();

                // Send final countdown message (0 seconds) so HUD knows to clear
                sendAfkCountdown(player, 0);
            }
        } else {
            // Player showing only suspicious activity (or no activity)
            // Either way, timer continues - suspicious activity does NOT reset the timer

            // Log if suspicious activity detected (for debugging)
            if (isSuspiciousActivity && hasActivity) {
                MisabexEye.LOGGER.debug("Player {} showing suspicious activity (score: {}), AFK timer continues",
                        player.getName().getString(), tracker.getActivityScore());
            }

            // PRIORITY 4: Check for idle timeout (only if no REAL activity)
            long timeSinceActivity = tracker.getTimeSinceLastActivity();
            // Example: 300 s gives 300000 ms. The long literal keeps the product in long
            // arithmetic.
            long timeoutMillis = ServerConfig.CONFIG.afkTimeoutSeconds.get() * 1000L;

            // Uses >=, so with a 300 s timeout the captcha fires on the first pass at or past
            // 300000 ms idle.
            if (timeSinceActivity >= timeoutMillis) {
                // Player is truly AFK - either no activity OR only suspicious activity
                // Trigger captcha
                if (isSuspiciousActivity) {
                    MisabexEye.LOGGER.info(
                            "Player {} triggered captcha - suspicious behavior detected (idle: {}s, score: {})",
                            player.getName().getString(), timeSinceActivity / 1000L, tracker.getActivityScore());
                } else {
                    MisabexEye.LOGGER.info("Player {} triggered captcha - idle timeout ({} seconds)",
                            player.getName().getString(), timeSinceActivity / 1000L);
                }
                // From here on the captcha is active, so later passes only check its expiry until
                // it is solved or the player is kicked.
                triggerCaptcha(player, tracker);
            }
        }
    }

    /**
     * Trigger captcha for a player
     */
    private void triggerCaptcha(ServerPlayer player, PlayerActivityTracker tracker) {
        // Generate captcha code
        int digits = ServerConfig.CONFIG.captchaDigits.get();
        String captcha = generateCaptcha(digits);

        // Set up tracker
        int timeoutSeconds = ServerConfig.CONFIG.captchaTimeoutSeconds.get();
        // Example: 60 s gives 60000 ms. The client receives seconds, while the tracker keeps
        // milliseconds.
        long timeoutMillis = timeoutSeconds * 1000L;
        tracker.activateCaptcha(captcha, timeoutMillis);

        // Send to client
        PacketDistributor.sendToPlayer(
                player,
                new CaptchaRequestPayload(captcha, timeoutSeconds));

        MisabexEye.LOGGER.info("Captcha triggered for player: {} - Code: {}", player.getName().getString(), captcha);
    }

    /**
     * Generate random numeric captcha code
     */
    private String generateCaptcha(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            // Each digit is drawn on its own from 0-9, so leading zeros occur, e.g. "0071" for 4
            // digits. The code must stay a string.
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Verify captcha response from client
     * 
     * @return true if captcha was correct, false if incorrect or no captcha is active
     */
    public boolean verifyCaptcha(ServerPlayer player, String response) {
        // Responses arriving with no captcha pending are ignored, with no kick.
        PlayerActivityTracker tracker = getTracker(player);
        if (tracker == null || !tracker.isCaptchaActive()) {
            return false; // Not expecting a captcha response
        }

        String expected = tracker.getCurrentCaptcha();
        // Exact string match: extra spaces, a different length or a null response all fail. A
        // single wrong answer disconnects the player, with no retry.
        if (expected != null && expected.equals(response)) {
            // Correct! Reset everything
            tracker.deactivateCaptcha();
            // Without these resets, the old idle time would still exceed the timeout and trigger a
            // new captcha on the next pass.
            tracker.resetActivityTimer();
            tracker.resetSmartDetection();
            MisabexEye.LOGGER.info("Player {} solved captcha correctly", player.getName().getString());
            return true;
        } else {
            // Incorrect - kick player
            kickPlayerForWrongCaptcha(player);
            return false;
        }
    }

    /**
     * Activate /afk command for a player
     * Uses cached remaining time if available, otherwise starts full duration
     * 
     * @return true if activated successfully, false if not tracked, already active or on cooldown
     */
    public boolean activateAfkCommand(ServerPlayer player) {
        PlayerActivityTracker tracker = getTracker(player);
        if (tracker == null)
            return false;

        // Check if already using /afk
        if (tracker.isAfkCommandActive()) {
            return false; // Already active
        }

        // Check cooldown
        AfkPlayerData data = AfkPlayerData.get(player.server);
        // Cooldown is checked before cached time. Cancelling with a cache clears the usage record,
        // so a resume is not blocked.
        if (!data.canUseAfkCommand(player.getUUID())) {
            return false; // On cooldown
        }

        // Check if player has cached remaining time
        long cachedTime = data.getCachedRemainingTime(player.getUUID());

        // Full duration example: 30 minutes * 60 * 1000 gives 1800000 ms.
        long durationMs;
        // Cached time is cleared once used, so a partial remainder is resumed only once.
        if (cachedTime > 0) {
            // Use cached remaining time (resuming from partial activation)
            durationMs = cachedTime;
            data.clearCachedTime(player.getUUID());

            MisabexEye.LOGGER.info("Player {} resuming /afk with cached time: {} ms",
                    player.getName().getString(), durationMs);
        } else {
            // Full duration activation
            durationMs = ServerConfig.CONFIG.afkCommandDurationMinutes.get() * 60 * 1000L;

            MisabexEye.LOGGER.info("Player {} activated /afk command with full duration",
                    player.getName().getString());
        }

        // Activate!
        tracker.activateAfkCommand(durationMs);
        // Recorded after activation; this usage record is what canUseAfkCommand checks on the next
        // attempt.
        data.recordAfkCommandUsage(player.getUUID());

        // Send initial countdown
        sendAfkCountdown(player, durationMs);

        return true;
    }

    /**
     * Check if player can use /afk command
     */
    public boolean canUseAfkCommand(ServerPlayer player) {
        AfkPlayerData data = AfkPlayerData.get(player.server);
        return data.canUseAfkCommand(player.getUUID());
    }

    /**
     * Get remaining cooldown for /afk command
     */
    public long getAfkCommandCooldown(ServerPlayer player) {
        AfkPlayerData data = AfkPlayerData.get(player.server);
        return data.getRemainingCooldown(player.getUUID());
    }

    /**
     * Handle player movement during /afk command
     */
    public void handleAfkMovement(ServerPlayer player) {
        // Ignored unless /afk is active, so repeated movement reports after cancellation do
        // nothing.
        PlayerActivityTracker tracker = getTracker(player);
        if (tracker == null || !tracker.isAfkCommandActive()) {
            return;
        }

        // Get AFK data for caching
        AfkPlayerData data = AfkPlayerData.get(player.server);

        // Get remaining time BEFORE cancelling (for caching)
        long remainingTime = tracker.getAfkCommandRemainingTime();

        // Check for AFK trick (movement-based cancellation)
        if (tracker.detectAfkTrick()) {
            // A detected trick forfeits the remaining time: nothing is cached and the usage record
            // from activation stays.
            player.sendSystemMessage(
                    Component.translatable("obscuraseye.afk.trick_detected"));
            MisabexEye.LOGGER.warn("Possible AFK trick detected for player: {}", player.getName().getString());
        } else {
            player.sendSystemMessage(
                    Component.translatable("obscuraseye.afk.cancelled"));

            // Cache remaining time for when they return to /afk
            data.cacheRemainingTime(player.getUUID(), remainingTime);

            // Also clear the usage timestamp so no cooldown applies to the cached time
            data.clearAfkCommandUsage(player.getUUID());

            MisabexEye.LOGGER.debug("Cached {} ms for player {} on client-side cancellation",
                    remainingTime, player.getUUID());
        }

        // Cancelled only after the remaining time was read above. The 0 countdown tells the client
        // HUD to clear.
        tracker.cancelAfkCommand();
        sendAfkCountdown(player, 0);
    }

    /**
     * Send AFK countdown to client
     */
    private void sendAfkCountdown(ServerPlayer player, long remainingMs) {
        // Sends one packet per call; during /afk that is once per processing pass, about once a
        // second.
        PacketDistributor.sendToPlayer(
                player,
                new AfkCountdownPayload(remainingMs));
    }

    /**
     * Kick player for captcha timeout
     */
    private void kickPlayerForTimeout(ServerPlayer player) {
        String message = ServerConfig.CONFIG.kickMessageTimeout.get();
        // Disconnecting does not remove the tracker; the logout event does. Clearing the captcha
        // keeps it from counting as active until then.
        player.connection.disconnect(
                Component.literal(message));

        // Deactivate tracker
        PlayerActivityTracker tracker = getTracker(player);
        if (tracker != null) {
            tracker.deactivateCaptcha();
        }

        MisabexEye.LOGGER.info("Player {} kicked for captcha timeout", player.getName().getString());
    }

    /**
     * Kick player for wrong captcha
     */
    private void kickPlayerForWrongCaptcha(ServerPlayer player) {
        String message = ServerConfig.CONFIG.kickMessageCaptchaFailed.get();
        // Same cleanup as the timeout kick, only with a different configured message.
        player.connection.disconnect(
                Component.literal(message));

        // Deactivate tracker
        PlayerActivityTracker tracker = getTracker(player);
        if (tracker != null) {
            tracker.deactivateCaptcha();
        }

        MisabexEye.LOGGER.info("Player {} kicked for wrong captcha", player.getName().getString());
    }

    /**
     * Record left-click attack
     */
    @SubscribeEvent
    public void onPlayerAttack(AttackEntityEvent event) {
        // Only server-side players are tracked, so the same events fired on the logical client are
        // ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerActivityTracker tracker = getTracker(player);
            if (tracker != null) {
                tracker.recordLeftClick();
            }
        }
    }

    /**
     * Record right-click on block
     */
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerActivityTracker tracker = getTracker(player);
            if (tracker != null) {
                tracker.recordRightClick();
            }
        }
    }

    /**
     * Record right-click on item (e.g. eating)
     */
    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerActivityTracker tracker = getTracker(player);
            if (tracker != null) {
                tracker.recordRightClick();
            }
        }
    }

    /**
     * Record right-click on entity (e.g. villager)
     */
    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerActivityTracker tracker = getTracker(player);
            if (tracker != null) {
                tracker.recordRightClick();
            }
        }
    }

    /**
     * Record left-click on block
     */
    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerActivityTracker tracker = getTracker(player);
            if (tracker != null) {
                tracker.recordLeftClick();
            }
        }
    }

    /**
     * Record block break
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // BreakEvent exposes the player through getPlayer rather than getEntity.
        if (event.getPlayer() instanceof ServerPlayer player) {
            PlayerActivityTracker tracker = getTracker(player);
            if (tracker != null) {
                tracker.recordBlockBreak();
            }
        }
    }

    /**
     * Record block place
     */
    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Place events can come from any entity; only tracked server players are counted.
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerActivityTracker tracker = getTracker(player);
            if (tracker != null) {
                tracker.recordBlockPlace();
            }
        }
    }
}
