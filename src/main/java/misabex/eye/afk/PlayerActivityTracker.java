package misabex.eye.afk;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Per-player activity state. checkActivity compares the player against the snapshot taken by the
 * last updateState call, so it must run periodically; all timings are System.currentTimeMillis
 * wall-clock milliseconds.
 */
public class PlayerActivityTracker {
    
    private final ServerPlayer player;
    private Vec3 lastPosition;
    private float lastYaw;
    private float lastPitch;
    private int lastSelectedSlot;
    private long lastActivityTime;
    private long lastChunkX, lastChunkZ;
    private boolean wasInWater;
    private boolean wasOnGround;
    private Vec3 lastVelocity;
    private int leftClickCount;
    private int rightClickCount;
    private int itemUseCount;
    
    // AFK Command support
    private boolean afkCommandActive;
    private long afkCommandEndTime;
    private boolean afkExpiredNaturally; // Flag for natural expiration
    private int rapidMovementCount;
    private long lastAfkMovementTime;
    private static final long TRICK_DETECTION_WINDOW = 3000; // 3 seconds
    private static final int TRICK_MOVEMENT_THRESHOLD = 3;
    
    // Captcha system
    private boolean captchaActive;
    private String currentCaptcha;
    private long captchaEndTime;
    
    // Smart AFK Detection - multiple indicators
    private Vec3 anchorPosition; // Position where player has been stationary
    private long anchorSetTime; // When anchor position was set
    private static final double SMALL_AREA_RADIUS = 3.0; // 3 block radius
    private static final long SMALL_AREA_TIMEOUT = 60000; // 60 seconds in small area
    /**
     * Kept within 0 to 100 by the min and max in checkActivity.
     */
    private int activityScore = 100; // 0-100, higher = more active
    private static final int CAPTCHA_TRIGGER_SCORE = 20; // Score at or below which the player counts as suspicious
    
    // Pattern detection
    private Vec3[] positionHistory;
    private int positionHistoryIndex;
    private long lastPositionRecordTime;
    private static final long POSITION_RECORD_INTERVAL = 2000; // Record every 2 seconds
    private static final int POSITION_HISTORY_SIZE = 10;
    private float[] yawHistory;
    private float[] pitchHistory;
    private int rotationHistoryIndex;
    private static final int ROTATION_HISTORY_SIZE = 15;
    
    // Cache for last suspicion result and last check time
    private long lastSuspicionCheckTime;
    private boolean cachedSuspicionResult;
    private static final long SUSPICION_CHECK_INTERVAL = 5000; // Check every 5 seconds max
    
    // Activity scoring system
    private long lastScoreDecayTime;
    private static final int SCORE_DECAY_RATE = 2; // Points lost per suspicion level per check without activity
    private static final int SCORE_GAIN_REAL_ACTIVITY = 15; // Points gained per real activity
    
    // Block interaction
    private int blockBreakCount;
    private int blockPlaceCount;
    private long lastMeaningfulInteraction;
    
    public PlayerActivityTracker(ServerPlayer player) {
        this.player = player;
        this.lastActivityTime = System.currentTimeMillis();
        this.anchorPosition = player.position();
        this.anchorSetTime = System.currentTimeMillis();
        // Initialize pattern detection arrays
        this.positionHistory = new Vec3[POSITION_HISTORY_SIZE];
        this.positionHistoryIndex = 0;
        this.lastPositionRecordTime = 0;
        this.yawHistory = new float[ROTATION_HISTORY_SIZE];
        this.pitchHistory = new float[ROTATION_HISTORY_SIZE];
        this.rotationHistoryIndex = 0;
        this.lastSuspicionCheckTime = 0;
        this.cachedSuspicionResult = false;
        // Initialize block interaction tracking
        this.blockBreakCount = 0;
        this.blockPlaceCount = 0;
        this.lastMeaningfulInteraction = System.currentTimeMillis();
        updateState();
    }
    
    public void updateState() {
        this.lastPosition = player.position();
        this.lastYaw = player.getYRot();
        this.lastPitch = player.getXRot();
        this.lastSelectedSlot = player.getInventory().selected;
        this.wasInWater = player.isInWater();
        this.wasOnGround = player.onGround();
        this.lastVelocity = player.getDeltaMovement();
        this.lastChunkX = player.chunkPosition().x;
        this.lastChunkZ = player.chunkPosition().z;
    }
    
    public boolean checkActivity(double movementThreshold, double rotationThreshold) {
        boolean hasActivity = false;
        
        // Check rotation (in degrees)
        float yawDiff = Math.abs(player.getYRot() - lastYaw);
        float pitchDiff = Math.abs(player.getXRot() - lastPitch);
        
        // Normalize yaw difference (handle 180/-180 wraparound)
        if (yawDiff > 180.0f) {
            // Yaw wraps at ±180, so 170 to -170 gives a raw 340, which becomes the real 20-degree
            // turn.
            yawDiff = 360.0f - yawDiff;
        }
        
        if (yawDiff > rotationThreshold || pitchDiff > rotationThreshold) {
            hasActivity = true;
        }
        
        // Check movement (only count significant movement, not passive motion)
        if (!hasActivity) {
            Vec3 currentPos = player.position();
            double distance = currentPos.distanceTo(lastPosition);
            // Only reached when rotation alone did not qualify. Movement counts only if it was not
            // pushed, knocked back, fallen or carried by water.
            if (distance > movementThreshold && !isPassiveMovement()) {
                hasActivity = true;
            }
        }
        
        // Check hotbar slot selection
        if (player.getInventory().selected != lastSelectedSlot) {
            hasActivity = true;
        }
        
        // Check interaction events
        if (leftClickCount > 0 || rightClickCount > 0 || itemUseCount > 0) {
            hasActivity = true;
            // Counters are cleared so each click or use counts toward one check only.
            leftClickCount = 0;
            rightClickCount = 0;
            itemUseCount = 0;
        }
        
        // Check for block interactions (MEANINGFUL activity)
        if (blockBreakCount > 0 || blockPlaceCount > 0) {
            hasActivity = true;
            // Refreshed again when the counters are consumed, on top of the timestamp set in
            // recordBlockBreak and recordBlockPlace.
            lastMeaningfulInteraction = System.currentTimeMillis(); // Extra reset for block interactions
            blockBreakCount = 0;
            blockPlaceCount = 0;
        }
        
        // Update position and rotation history for pattern detection
        updatePositionHistory();
        updateRotationHistory();
        
        // Update activity score
        if (hasActivity) {
            // Each active check adds 15, capped at 100, so 95 becomes 100.
            activityScore = Math.min(100, activityScore + SCORE_GAIN_REAL_ACTIVITY);
            // Reset anchor if player moved significantly from current anchor
            Vec3 currentPos = player.position();
            // The anchor moves only when the player leaves its 3-block radius, so the 60-second
            // small-area timer keeps running while they shuffle inside it.
            if (anchorPosition == null || currentPos.distanceTo(anchorPosition) > SMALL_AREA_RADIUS) {
                anchorPosition = currentPos;
                anchorSetTime = System.currentTimeMillis();
            }
        } else {
            // No activity detected - calculate if we should decay score
            int suspicionLevel = calculateSuspicionLevel();
            if (suspicionLevel > 0) {
                // Decay is 2 points per suspicion level, so the maximum level 6 costs 12 per
                // check: from 100 the score reaches 16 (at or below 20) after 7 consecutive idle
                // checks.
                activityScore = Math.max(0, activityScore - (SCORE_DECAY_RATE * suspicionLevel));
            }
        }
        
        // Update tracking state
        updateState();
        
        return hasActivity;
    }
    
    /**
     * Calculates suspicion level (0-6) based on multiple behavioral patterns
     */
    private int calculateSuspicionLevel() {
        int suspicion = 0;
        
        // 1. Staying in small area (possible left-click only AFK)
        if (isStayingInSmallArea()) {
            suspicion++;
        }
        
        // 2. Repetitive movement pattern (back and forth in a small square)
        if (hasRepetitiveMovement()) {
            suspicion += 2;
        }
        
        // 3. Repetitive rotation pattern (looking around in circles or specific angles)
        if (hasRepetitiveRotation()) {
            suspicion += 2;
        }
        
        // 4. Long time without meaningful interaction (block place/break)
        long timeSinceMeaningful = System.currentTimeMillis() - lastMeaningfulInteraction;
        if (timeSinceMeaningful > 120000) { // 2 minutes without block interaction
            suspicion++;
        }
        
        return suspicion;
    }
    
    /**
     * Checks if player has been staying in a very small area for too long
     */
    private boolean isStayingInSmallArea() {
        if (anchorPosition == null) return false;
        
        Vec3 currentPos = player.position();
        double distanceFromAnchor = currentPos.distanceTo(anchorPosition);
        long timeInArea = System.currentTimeMillis() - anchorSetTime;
        
        return distanceFromAnchor <= SMALL_AREA_RADIUS &&
               timeInArea > SMALL_AREA_TIMEOUT;
    }
    
    /**
     * Updates position history for pattern detection
     */
    private void updatePositionHistory() {
        long currentTime = System.currentTimeMillis();
        // lastPositionRecordTime starts at 0, so the first call records at once. Later samples
        // come at least 2 seconds apart, so 10 samples span about 20 seconds or more.
        if (currentTime - lastPositionRecordTime >= POSITION_RECORD_INTERVAL) {
            positionHistory[positionHistoryIndex] = player.position();
            positionHistoryIndex = (positionHistoryIndex + 1) % POSITION_HISTORY_SIZE;
            lastPositionRecordTime = currentTime;
        }
    }
    
    /**
     * Updates rotation history for pattern detection
     */
    private void updateRotationHistory() {
        yawHistory[rotationHistoryIndex] = player.getYRot();
        pitchHistory[rotationHistoryIndex] = player.getXRot();
        // Recorded on every call with no throttle, so the 15 slots cover the last 15 checkActivity
        // calls.
        rotationHistoryIndex = (rotationHistoryIndex + 1) % ROTATION_HISTORY_SIZE;
    }
    
    /**
     * Checks if player is making repetitive movements (like back and forth)
     */
    private boolean hasRepetitiveMovement() {
        int validCount = 0;
        // Negative MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double and
        // would break the max for negative coordinates.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        
        for (Vec3 pos : positionHistory) {
            if (pos != null) {
                validCount++;
                minX = Math.min(minX, pos.x);
                maxX = Math.max(maxX, pos.x);
                minY = Math.min(minY, pos.y);
                maxY = Math.max(maxY, pos.y);
                minZ = Math.min(minZ, pos.z);
                maxZ = Math.max(maxZ, pos.z);
            }
        }
        
        // At least 5 of the 10 slots must be filled. Position is sampled at most every 2 seconds,
        // so this takes several seconds after construction or a reset.
        if (validCount < POSITION_HISTORY_SIZE / 2) return false;
        
        // Check if movement stays within a small bounding box (repetitive motion)
        double boxSize = Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
        return boxSize < 5.0; // Movement within 5 block box
    }
    
    /**
     * Checks if player is making repetitive rotations (like circular looks)
     */
    private boolean hasRepetitiveRotation() {
        int directionChanges = 0;
        float lastDiff = 0;
        
        // Walks the ring buffer from the oldest sample, at the write index, to the newest.
        for (int i = 1; i < ROTATION_HISTORY_SIZE; i++) {
            float diff = yawHistory[(rotationHistoryIndex + i) % ROTATION_HISTORY_SIZE]
                    - yawHistory[(rotationHistoryIndex + i - 1) % ROTATION_HISTORY_SIZE];
            // Normalize
            if (diff > 180) diff -= 360;
            if (diff < -180) diff += 360;
            
            // Turns of 1 degree or less are ignored and keep lastDiff, so jitter between two
            // larger turns does not hide a reversal.
            if (Math.abs(diff) > 1.0) { // Significant rotation
                // lastDiff of 0 means no significant turn has been seen yet, so the first one
                // cannot count as a reversal.
                if (lastDiff != 0 && (diff > 0) != (lastDiff > 0)) {
                    directionChanges++;
                }
                lastDiff = diff;
            }
        }
        
        // 15 / 3 = 5, so it takes at least 6 sign reversals across the 14 adjacent pairs.
        return directionChanges > ROTATION_HISTORY_SIZE / 3; // Many direction changes
    }
    
    /**
     * Public method to check if player is exhibiting suspicious behavior
     * Returns cached result if called again within the check interval
     */
    public boolean isSuspiciousBehavior() {
        long currentTime = System.currentTimeMillis();
        
        // Only recalculate if enough time has passed since last check
        if (currentTime - lastSuspicionCheckTime < SUSPICION_CHECK_INTERVAL) {
            return cachedSuspicionResult;
        }
        
        lastSuspicionCheckTime = currentTime;
        cachedSuspicionResult = calculateSuspicionResult();
        return cachedSuspicionResult;
    }
    
    /**
     * Calculates whether the player is behaving suspiciously
     */
    private boolean calculateSuspicionResult() {
        // A low score alone is suspicious
        if (activityScore <= CAPTCHA_TRIGGER_SCORE) {
            return true;
        }
        
        // Also check multiple suspicion factors
        int suspicionCount = 0;
        
        // Unweighted, and it leaves out the block-interaction factor, unlike
        // calculateSuspicionLevel. Two of these three are needed.
        if (isStayingInSmallArea()) suspicionCount++;
        if (hasRepetitiveMovement()) suspicionCount++;
        if (hasRepetitiveRotation()) suspicionCount++;
        
        // Need at least 2 suspicious indicators
        return suspicionCount >= 2;
    }
    
    /**
     * DEPRECATED: Use isSuspiciousBehavior() instead
     */
    @Deprecated
    public boolean isSmartAfkDetected() {
        // Uses only the score threshold, without the combined factors that isSuspiciousBehavior
        // checks.
        return activityScore <= CAPTCHA_TRIGGER_SCORE;
    }
    
    /**
     * Gets the current activity score (0-100)
     */
    public int getActivityScore() {
        return activityScore;
    }
    
    /**
     * Resets smart AFK detection
     */
    public void resetSmartDetection() {
        this.activityScore = 100;
        this.anchorPosition = player.position();
        this.anchorSetTime = System.currentTimeMillis();
        this.lastMeaningfulInteraction = System.currentTimeMillis();
        // Fresh arrays drop all old samples. Rotation slots go back to 0, which produces no turns
        // until they are refilled.
        this.positionHistory = new Vec3[POSITION_HISTORY_SIZE];
        this.positionHistoryIndex = 0;
        this.yawHistory = new float[ROTATION_HISTORY_SIZE];
        this.pitchHistory = new float[ROTATION_HISTORY_SIZE];
        this.rotationHistoryIndex = 0;
    }
    
    /**
     * Records a block break interaction
     */
    public void recordBlockBreak() {
        blockBreakCount++;
        lastMeaningfulInteraction = System.currentTimeMillis();
    }
    
    /**
     * Records a block place interaction
     */
    public void recordBlockPlace() {
        blockPlaceCount++;
        lastMeaningfulInteraction = System.currentTimeMillis();
    }
    
    /**
     * Detects if movement is passive (server-controlled) rather than active player movement
     */
    private boolean isPassiveMovement() {
        // Ignore movement while in water (server-controlled)
        if (player.isInWater()) {
            return true;
        }
        
        // Ignore if just exited water (being pushed out)
        if (wasInWater && !player.isInWater()) {
            return true;
        }
        
        // Check for knockback or other velocity changes
        Vec3 currentVelocity = player.getDeltaMovement();
        if (lastVelocity != null) {
            double velocityChange = currentVelocity.subtract(lastVelocity).length();
            // If velocity changed significantly, it's likely from external forces
            if (velocityChange > 0.5) {
                return true;
            }
        }
        
        // Check if player just landed (not intentional movement)
        if (!wasOnGround && player.onGround()) {
            return true;
        }
        
        // Check if being moved by momentum rather than input
        if (player.onGround() && currentVelocity.horizontalDistance() > 0.1) {
            // Low rotation change but high movement = being pushed
            float yawDiff = Math.abs(player.getYRot() - lastYaw);
            if (yawDiff < 0.1) {
                return true;
            }
        }
        
        return false;
    }
    
    public void recordLeftClick() {
        leftClickCount++;
    }
    
    public void recordRightClick() {
        rightClickCount++;
    }
    
    public void recordItemUse() {
        itemUseCount++;
    }
    
    public long getTimeSinceLastActivity() {
        return System.currentTimeMillis() - lastActivityTime;
    }
    
    public void resetActivityTimer() {
        this.lastActivityTime = System.currentTimeMillis();
    }
    
    public boolean hasBeenInSameChunk() {
        // Compared with the chunk stored by the last updateState, not with any earlier position.
        return player.chunkPosition().x == lastChunkX && 
               player.chunkPosition().z == lastChunkZ;
    }
    
    public boolean isAfkCommandActive() {
        if (!afkCommandActive) return false;
        
        // Check if duration expired
        if (System.currentTimeMillis() > afkCommandEndTime) {
            afkCommandActive = false;
            afkExpiredNaturally = true; // Mark as naturally expired
            return false;
        }
        
        return true;
    }
    
    /**
     * Checks if the AFK mode expired naturally and consumes the flag.
     * Returns true only once after natural expiration.
     */
    public boolean checkAndConsumeNaturalExpiration() {
        // Returns true once per natural expiry. Activation and cancellation clear the flag without
        // reporting it.
        if (afkExpiredNaturally) {
            afkExpiredNaturally = false;
            return true;
        }
        return false;
    }
    
    public void activateAfkCommand(long durationMillis) {
        this.afkCommandActive = true;
        this.afkCommandEndTime = System.currentTimeMillis() + durationMillis;
        this.afkExpiredNaturally = false; // Reset expiration flag
        this.lastActivityTime = System.currentTimeMillis();
        this.rapidMovementCount = 0;
        // With 0, the first movement after activation is always more than 3 seconds "since last",
        // so the count restarts at 1.
        this.lastAfkMovementTime = 0;
    }
    
    public void cancelAfkCommand() {
        this.afkCommandActive = false;
        this.afkExpiredNaturally = false; // Manual cancellation, not natural expiration
        this.rapidMovementCount = 0;
    }
    
    /**
     * Detects if player is trying to trick the AFK system with rapid movements
     */
    public boolean detectAfkTrick() {
        if (!afkCommandActive) return false;
        
        long currentTime = System.currentTimeMillis();
        Vec3 currentPos = player.position();
        // Compares against the updateState snapshot, since this method does not refresh
        // lastPosition itself.
        double distance = currentPos.distanceTo(lastPosition);
        
        // Movement detected during AFK
        if (distance > 0.01) {
            long timeSinceLastMovement = currentTime - lastAfkMovementTime;
            
            // Rapid movement detected
            if (timeSinceLastMovement < TRICK_DETECTION_WINDOW) {
                rapidMovementCount++;
            } else {
                rapidMovementCount = 1;
            }
            
            lastAfkMovementTime = currentTime;
            
            // Detected trick if threshold reached
            if (rapidMovementCount >= TRICK_MOVEMENT_THRESHOLD) {
                return true;
            }
        }
        
        return false;
    }
    
    public long getAfkCommandRemainingTime() {
        if (!afkCommandActive) return 0;
        return Math.max(0, afkCommandEndTime - System.currentTimeMillis());
    }
    
    // Captcha system methods
    public boolean isCaptchaActive() {
        return captchaActive;
    }
    
    public void activateCaptcha(String captchaCode, long timeoutMillis) {
        this.captchaActive = true;
        this.currentCaptcha = captchaCode;
        this.captchaEndTime = System.currentTimeMillis() + timeoutMillis;
    }
    
    public void deactivateCaptcha() {
        this.captchaActive = false;
        // captchaEndTime is left as it is. It is only read while captchaActive is true.
        this.currentCaptcha = null;
    }
    
    public String getCurrentCaptcha() {
        return currentCaptcha;
    }
    
    public long getCaptchaRemainingTime() {
        if (!captchaActive) return 0;
        return Math.max(0, captchaEndTime - System.currentTimeMillis());
    }
    
    public boolean isCaptchaExpired() {
        // Strictly after the deadline. The captcha stays active until deactivateCaptcha is called,
        // while the remaining time already reads 0.
        return captchaActive && System.currentTimeMillis() > captchaEndTime;
    }
    
    public ServerPlayer getPlayer() {
        return player;
    }
}
