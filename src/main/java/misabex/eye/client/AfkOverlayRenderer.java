/*
 * Draws an AFK countdown at the top centre of the HUD. setCountdown turns a remaining duration
 * into an absolute end time on the wall clock. On each frame after the hotbar layer, onRenderGui
 * checks the two ClientConfig switches and whether time is left, then renderCountdown formats the
 * remaining time and draws it over a translucent box. The countdown lapses on its own: once the
 * clock passes the end time, isCountdownActive returns false without any reset call.
 */
package misabex.eye.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import misabex.eye.config.ClientConfig;

/**
 * Рендеринг обратного отсчёта AFK
 */
@EventBusSubscriber(modid = "obscuraseye", value = Dist.CLIENT)
public class AfkOverlayRenderer {
    
    /**
     * Absolute end time in epoch milliseconds. Storing the end instead of a remaining count means
     * nothing has to tick it down.
     */
    private static long countdownEndTime = 0;  // 0 = inactive
    
    /**
     * Установка таймера для обратного отсчета
     */
    public static void setCountdown(long remainingMs) {
        // A zero or negative duration stops the countdown at once.
        if (remainingMs <= 0) {
            countdownEndTime = 0;
        } else {
            countdownEndTime = System.currentTimeMillis() + remainingMs;
        }
    }
    

    public static boolean isCountdownActive() {
        return countdownEndTime > System.currentTimeMillis();
    }


    public static long getRemainingTime() {
        if (!isCountdownActive()) {
            return 0;
        }
        return countdownEndTime - System.currentTimeMillis();
    }
    
    @SubscribeEvent
    public static void onRenderGui(RenderGuiLayerEvent.Post event) {
        // Рендер после слоя хотбара
        if (!event.getName().equals(VanillaGuiLayers.HOTBAR)) {
            return;
        }
        
        // Проверяем включен ли рендеринг vs отключен
        if (!ClientConfig.isRenderingEnabled()) {
            return;
        }
        
        // Проверяем включено ли отображение обратного отсчёта конфигурация
        if (!ClientConfig.shouldShowAfkCountdown()) {
            return;
        }
        
        // Проверяем активен ли таймер
        if (!isCountdownActive()) {
            return;
        }
        
        renderCountdown(event.getGuiGraphics());
    }
    
    /**
     * Рендер текста обратного отсчёта
     */
    private static void renderCountdown(GuiGraphics graphics) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        
        long remainingMs = getRemainingTime();
        // Milliseconds are truncated to whole seconds, so 999 ms left shows as "00:00".
        int remainingSeconds = (int)(remainingMs / 1000);
        
        int hours = remainingSeconds / 3600;
        int minutes = (remainingSeconds % 3600) / 60;
        int seconds = remainingSeconds % 60;
        
        // 5:27 29:03 по формату
        String timeString;
        // Hours appear only when at least one is left. For example, 3723400 ms gives "1:02:03",
        // while 327000 ms gives "05:27".
        if (hours > 0) {
            timeString = String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            timeString = String.format("%02d:%02d", minutes, seconds);
        }
        

        // Uses Minecraft's section-sign formatting codes, §a for green and §f for white, so
        // "[AFK]" is green and the time is white.
        String displayText = "§a[AFK] §f" + timeString;
        

        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int textWidth = mc.font.width(displayText);
        // Centres using the measured width of the full string, including its formatting codes.
        int x = (screenWidth - textWidth) / 2;
        int y = 10;
        

        int padding = 4;
        int bgColor = 0x80000000;
        // The box extends 4 px past the text on every side.
        graphics.fill(x - padding, y - padding, x + textWidth + padding, y + mc.font.lineHeight + padding, bgColor);
        

        // White text with a shadow; the formatting codes in the string override the colour for
        // each segment.
        graphics.drawString(mc.font, displayText, x, y, 0xFFFFFF, true);
    }
}
