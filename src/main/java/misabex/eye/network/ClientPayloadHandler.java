/*
 * Client-side reactions to server payloads: opening the captcha or management screen, and
 * switching AFK mode and its screen from a countdown. Screen changes go through Minecraft.execute
 * so they run on the client's main thread.
 */
package misabex.eye.network;

import net.minecraft.client.Minecraft;

import misabex.eye.client.AfkManageScreen;
import misabex.eye.client.AfkModeScreen;
import misabex.eye.client.AfkMovementHandler;
import misabex.eye.client.AfkOverlayRenderer;
import misabex.eye.client.CaptchaScreen;

public class ClientPayloadHandler {

    public static void handleCaptchaRequest(CaptchaRequestPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> mc.setScreen(new CaptchaScreen(payload.captchaCode(), payload.timeoutSeconds())));
    }

    public static void handleAfkCountdown(AfkCountdownPayload payload) {
        long remainingMs = payload.remainingMillis();

        // Called outside execute, so the overlay gets the new value before the queued screen
        // change runs.
        AfkOverlayRenderer.setCountdown(remainingMs);

        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> {
            if (remainingMs > 0) {
                AfkMovementHandler.setAfkMode(true);
                // The screen opens only when shouldDisplay allows it and none is already open, so
                // repeated countdowns don't restart it; with remainingMs at 60,000 its end time is
                // one minute from now.
                if (AfkModeScreen.shouldDisplay() && !(mc.screen instanceof AfkModeScreen)) {
                    mc.setScreen(new AfkModeScreen(System.currentTimeMillis() + remainingMs));
                }
            } else {
                AfkMovementHandler.setAfkMode(false);
                // AFK is over. A countdown that crossed the player's movement may have reopened it.
                if (mc.screen instanceof AfkModeScreen) {
                    mc.setScreen(null);
                }
            }
        });
    }

    /**
     * Each payload replaces whatever screen is open with a fresh management screen.
     */
    public static void handleAfkManageData(AfkManagePayload payload) {
        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> {
            mc.setScreen(new AfkManageScreen(payload.playerDataList()));
        });
    }
}
