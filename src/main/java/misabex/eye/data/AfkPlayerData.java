/*
 * Keeps, per player, the day they last used the /afk command and a leftover time in milliseconds,
 * stored in the overworld's saved data so both outlast a restart. Usage is limited to once per
 * calendar day in the server's default time zone. Each public method except clearCachedTime first
 * calls checkDailyReset, which moves currentDate to today, and a usage counts only while its
 * stored date equals currentDate, so older entries stop blocking without being deleted. Changes
 * call setDirty so the game writes the data through save, and load reads the same tag layout back.
 */
package misabex.eye.data;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import misabex.eye.MisabexEye;

public class AfkPlayerData extends SavedData {
    private static final String DATA_NAME = "obscuraseye_afk_data";
    /**
     * Dates are stored and compared as strings in this format, so changing it would make saved
     * entries never equal currentDate.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ISO_LOCAL_DATE;

    /**
     * Player to the date string of their last /afk use; an entry blocks the command only while it
     * equals currentDate.
     */
    private final Map<UUID, String> lastUsageDate;
    /**
     * Player to milliseconds put by cacheRemainingTime, which stores only values above zero; these
     * are not tied to a date.
     */
    private final Map<UUID, Long> cachedRemainingTime;
    private String currentDate;

    public AfkPlayerData() {
        this.lastUsageDate = new HashMap<>();
        this.cachedRemainingTime = new HashMap<>();
        this.currentDate = getCurrentDateString();
    }

    public static AfkPlayerData create() {
        return new AfkPlayerData();
    }

    /**
     * getString returns an empty string for a missing key, so a tag without currentDate falls back
     * to today.
     */
    public static AfkPlayerData load(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        AfkPlayerData data = new AfkPlayerData();

        data.currentDate = tag.getString("currentDate");
        if (data.currentDate.isEmpty()) {
            data.currentDate = getCurrentDateString();
        }

        ListTag playerList = tag.getList("players", Tag.TAG_COMPOUND);
        for (int i = 0; i < playerList.size(); i++) {
            CompoundTag playerTag = playerList.getCompound(i);
            UUID uuid = playerTag.getUUID("uuid");
            // Either key may be absent, since save writes lastUsage only when present and
            // cachedTime only when above zero.
            if (playerTag.contains("lastUsage")) {
                String date = playerTag.getString("lastUsage");
                data.lastUsageDate.put(uuid, date);
            }

            if (playerTag.contains("cachedTime")) {
                long cachedTime = playerTag.getLong("cachedTime");
                data.cachedRemainingTime.put(uuid, cachedTime);
            }
        }

        // Data saved on an earlier day moves to today here and is marked dirty, so the new date is
        // written on the next save.
        data.checkDailyReset();
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("currentDate", currentDate);

        ListTag playerList = new ListTag();
        // Players with a lastUsage entry or cached time are written, so the time cached by a cancel,
        // which also removes lastUsage, survives a save. lastUsage is written only where it exists.
        Set<UUID> players = new HashSet<>(lastUsageDate.keySet());
        players.addAll(cachedRemainingTime.keySet());
        for (UUID uuid : players) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.putUUID("uuid", uuid);
            if (lastUsageDate.containsKey(uuid)) {
                playerTag.putString("lastUsage", lastUsageDate.get(uuid));
            }

            Long cachedTime = cachedRemainingTime.get(uuid);
            if (cachedTime != null && cachedTime > 0) {
                playerTag.putLong("cachedTime", cachedTime);
            }

            playerList.add(playerTag);
        }
        tag.put("players", playerList);

        return tag;
    }

    /**
     * computeIfAbsent returns the instance already held, else reads it through load, else makes an
     * empty one with create; keeping it on the overworld gives one instance per server.
     */
    public static AfkPlayerData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(AfkPlayerData::create, AfkPlayerData::load),
                DATA_NAME
        );
    }

    /**
     * True when the player has no entry or last used it on another day; false only for a use
     * stamped with today's date.
     */
    public boolean canUseAfkCommand(UUID playerUuid) {
        checkDailyReset();

        String lastUsed = lastUsageDate.get(playerUuid);
        if (lastUsed == null) {
            return true;
        }

        return !lastUsed.equals(currentDate);
    }

    public void recordAfkCommandUsage(UUID playerUuid) {
        checkDailyReset();
        lastUsageDate.put(playerUuid, currentDate);
        setDirty();
        MisabexEye.LOGGER.debug("Recorded /afk usage for player {} on {}", playerUuid, currentDate);
    }

    /**
     * With the entry removed, canUseAfkCommand returns true and getRemainingCooldown returns 0
     * until the next use.
     */
    public void clearAfkCommandUsage(UUID playerUuid) {
        checkDailyReset();
        lastUsageDate.remove(playerUuid);
        setDirty();
        MisabexEye.LOGGER.debug("Cleared /afk usage for player {} - cooldown refunded", playerUuid);
    }

    /**
     * 0 unless used today; otherwise the time until the next local midnight, so a call at 23:00
     * returns 3,600,000.
     */
    public long getRemainingCooldown(UUID playerUuid) {
        checkDailyReset();

        String lastUsed = lastUsageDate.get(playerUuid);
        if (lastUsed == null || !lastUsed.equals(currentDate)) {
            return 0;
        }

        return getMillisUntilMidnight();
    }

    /**
     * Only the date moves; neither map is cleared, because stale usages already fail the
     * comparison with currentDate.
     */
    private void checkDailyReset() {
        String today = getCurrentDateString();
        if (!today.equals(currentDate)) {
            MisabexEye.LOGGER.info("Daily reset triggered. Old date: {}, New date: {}", currentDate, today);
            currentDate = today;
            setDirty();
        }
    }

    private static String getCurrentDateString() {
        return LocalDate.now(ZoneId.systemDefault()).format(DATE_FORMAT);
    }

    private static long getMillisUntilMidnight() {
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());
        LocalDateTime midnight = now.toLocalDate()
                .plusDays(1)
                .atStartOfDay();
        return Duration.between(now, midnight).toMillis();
    }

    /**
     * Zero or negative values are ignored and leave any earlier cached value in place.
     */
    public void cacheRemainingTime(UUID playerUuid, long remainingMillis) {
        checkDailyReset();
        if (remainingMillis > 0) {
            cachedRemainingTime.put(playerUuid, remainingMillis);
            setDirty();
            MisabexEye.LOGGER.debug("Cached {} ms remaining for player {}", remainingMillis, playerUuid);
        }
    }

    public long getCachedRemainingTime(UUID playerUuid) {
        checkDailyReset();
        Long cached = cachedRemainingTime.get(playerUuid);
        // checkDailyReset leaves cached times alone, so a value can carry over to later days.
        return cached != null ? cached : 0;
    }

    /**
     * Skips checkDailyReset and marks dirty even when the player had no entry.
     */
    public void clearCachedTime(UUID playerUuid) {
        cachedRemainingTime.remove(playerUuid);
        setDirty();
    }
}
