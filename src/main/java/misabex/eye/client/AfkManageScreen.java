/*
 * Shows a scrollable list of players with their AFK, captcha and cooldown state, built from a list
 * of PlayerData handed to the constructor. init works out the scroll limit from the list height
 * and adds a reset-all button and a close button. render draws the header, then the rows clipped
 * to the list band through renderPlayerEntry, then the footer, the widgets and a scrollbar. Rows
 * with a cooldown get a drawn Reset button rather than a widget; mouseClicked repeats the row
 * geometry to hit-test it and sends an AfkManageResetPayload for that player's UUID. Both reset
 * paths close the screen after sending.
 */
package misabex.eye.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import misabex.eye.network.AfkManagePayload;
import misabex.eye.network.AfkManageResetPayload;

/**
 * GUI Screen для управления AFK состояниями игроков с кд
 * Отображает список всех игроков с их статусами AFK/капча/кд
 * Админы могут сбрасывать, либо только кд, либо все
 */
public class AfkManageScreen extends Screen {
    
    private static final int BACKGROUND_COLOR = 0xE0101010; // Полупрозрачный черный
    private static final int HEADER_COLOR = 0xFFFFAA00; // Оранжевый
    private static final int TEXT_COLOR = 0xFFFFFFFF; // Белый
    private static final int STATUS_AFK_COLOR = 0xFF55FF55; // Зелёный (AFK)
    private static final int STATUS_CAPTCHA_COLOR = 0xFFFF5555; // Красный (капча)
    private static final int STATUS_ACTIVE_COLOR = 0xFFAAAAAA; // Светло-серый (активен)
    private static final int COOLDOWN_COLOR = 0xFF888888; // Серый (кд)
    
    /**
     * Each row takes 24 px of height, but its background is filled 2 px shorter, which leaves a
     * visible gap between rows.
     */
    private static final int ENTRY_HEIGHT = 24;
    /**
     * The list band is the screen height minus HEADER_HEIGHT and FOOTER_HEIGHT; init, render and
     * mouseClicked all compute it the same way, so the three must stay in step.
     */
    private static final int HEADER_HEIGHT = 40;
    private static final int FOOTER_HEIGHT = 40;
    
    /**
     * Fixed for the screen's lifetime: this class never replaces or reloads it, so the rows show
     * the data as it was when the screen was opened.
     */
    private final List<AfkManagePayload.PlayerData> playerData;
    /**
     * Pixels by which the rows are shifted up; mouseScrolled keeps it within 0..maxScroll.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;
    
    public AfkManageScreen(List<AfkManagePayload.PlayerData> playerData) {
        super(Component.translatable("obscuraseye.manage.title"));
        this.playerData = playerData;
    }
    
    @Override
    protected void init() {
        super.init();
        
        // Вычисляем макс прокрутку
        int listHeight = this.height - HEADER_HEIGHT - FOOTER_HEIGHT;
        // maxScroll is based on the same list height as the area render clips to. For example,
        // with a screen height of 240 and 10 players, the content is 240, the list is 160, and
        // maxScroll is 80.
        int contentHeight = playerData.size() * ENTRY_HEIGHT;
        // Zero when every row fits, which hides the scrollbar and pins scrollOffset at 0.
        maxScroll = Math.max(0, contentHeight - listHeight);
        
        int buttonWidth = 100;
        int buttonX = (this.width - buttonWidth) / 2;
        // Places the buttons 5 px below the footer separator; the close button sits to the right
        // of the centred reset-all button, so the pair as a whole is not centred.
        int buttonY = this.height - FOOTER_HEIGHT + 5;
        
        // Кнопка сброса всех игроков
        this.addRenderableWidget(Button.builder(
            Component.translatable("obscuraseye.manage.reset_all"),
            btn -> {
                // The payload is sent with its flag set to true and no player UUID, unlike the
                // per-row reset in mouseClicked, which passes a UUID and false.
                PacketDistributor.sendToServer(new AfkManageResetPayload("", true));
                this.onClose();
            }
        ).bounds(buttonX, buttonY, buttonWidth, 20).build());
        
        // Кнопка закрыть
        this.addRenderableWidget(Button.builder(
            Component.translatable("obscuraseye.manage.close"),
            btn -> this.onClose()
        ).bounds(buttonX + buttonWidth + 10, buttonY, 60, 20).build());
    }
    
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Рисуем полупрозрачный фон
        graphics.fill(0, 0, this.width, this.height, BACKGROUND_COLOR);
    }
    
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.renderBackground(graphics, mouseX, mouseY, partialTicks);

        // Отрисовка заголовка
        int centerX = this.width / 2;
        graphics.drawCenteredString(this.font, this.title, centerX, 15, HEADER_COLOR);
        
        // Отрисовка информации о количестве игроков
        Component subtitle = Component.translatable("obscuraseye.manage.subtitle", playerData.size());
        graphics.drawCenteredString(this.font, subtitle, centerX, 28, TEXT_COLOR);

        // Разделитель заголовка
        graphics.fill(20, HEADER_HEIGHT - 2, this.width - 20, HEADER_HEIGHT - 1, 0xFF444444);
        
        // Обрезка области списка
        int listY = HEADER_HEIGHT;
        int listHeight = this.height - HEADER_HEIGHT - FOOTER_HEIGHT;
        // Clips drawing to the list band, inset 10 px from each side, so rows scrolled partly out
        // of view are cut at the header and footer lines.
        graphics.enableScissor(10, listY, this.width - 10, listY + listHeight);
        
        // Отрисовка записей игроков
        int y = listY - scrollOffset;
        for (int i = 0; i < playerData.size(); i++) {
            // Skips rows that are well outside the band and leaves partial overlap to the scissor.
            // For example, with listY 40 and listHeight 160, a row is drawn only when 16 < y <
            // 224.
            if (y + ENTRY_HEIGHT > listY - ENTRY_HEIGHT && y < listY + listHeight + ENTRY_HEIGHT) {
                renderPlayerEntry(graphics, playerData.get(i), 20, y, mouseX, mouseY, i);
            }
            y += ENTRY_HEIGHT;
        }
        
        // Must come before the footer and widgets are drawn, or they would be clipped to the list
        // band as well.
        graphics.disableScissor();
        
        // Разделитель подвала
        graphics.fill(20, this.height - FOOTER_HEIGHT, this.width - 20, this.height - FOOTER_HEIGHT + 1, 0xFF444444);
        
        // Отрисовка кнопок
        super.render(graphics, mouseX, mouseY, partialTicks);
        
        // Отрисовка полосы прокрутки
        if (maxScroll > 0) {
            // The thumb length is the visible share of the content. For example, with listHeight
            // 160 and maxScroll 80, it is 160/240*160 = 106 px; at scrollOffset 40 its top sits at
            // 40 + 40/80*(160-106) = 67.
            int scrollbarHeight = (int) ((float) listHeight / (listHeight + maxScroll) * listHeight);
            int scrollbarY = listY + (int) ((float) scrollOffset / maxScroll * (listHeight - scrollbarHeight));
            graphics.fill(this.width - 14, scrollbarY, this.width - 10, scrollbarY + scrollbarHeight, 0xFF666666);
        }
    }
    
    /**
     * Отрисовка записи одного игрока
     */
    private void renderPlayerEntry(GuiGraphics graphics, AfkManagePayload.PlayerData data, int x, int y, int mouseX, int mouseY, int index) {
        // Цвета фона для контраста
        int entryWidth = this.width - 40;
        // Even and odd rows get different translucent white fills so neighbouring rows are easy to
        // tell apart.
        int bgColor = index % 2 == 0 ? 0x20FFFFFF : 0x10FFFFFF;
        graphics.fill(x, y, x + entryWidth, y + ENTRY_HEIGHT - 2, bgColor);
        
        // Имя игрока
        graphics.drawString(this.font, data.playerName(), x + 5, y + 4, TEXT_COLOR);
        
        // Статус и дополнительная информация
        String statusText;
        int statusColor;
        
        // Every branch sets both statusText and statusColor. Any status string other than the two
        // listed, including an unexpected one, falls into the active branch.
        switch (data.status()) {
            case "afk_active" -> {
                // Used time is the total minus what is left. For example, a total of 600000 ms
                // with 450000 ms left gives "[AFK] 7m 30s left (used: 2m 30s)".
                long usedTime = data.totalDuration() - data.remainingTime();
                statusText = "[AFK] " + formatTime(data.remainingTime()) + " left (used: " + formatTime(usedTime) + ")";
                statusColor = STATUS_AFK_COLOR;
            }
            case "captcha" -> {
                statusText = "[CAPTCHA PENDING]";
                statusColor = STATUS_CAPTCHA_COLOR;
            }
            default -> {
                // Активен - показываем если идет отсчет сохраненного времени
                if (data.cachedTime() > 0) {
                    long usedTime = data.totalDuration() - data.cachedTime();
                    statusText = "Active (idle: " + formatTime(data.idleTime()) + ")" + 
                               " [Saved: " + formatTime(data.cachedTime()) + ", Used: " + formatTime(usedTime) + "]";
                } else {
                    statusText = "Active (idle: " + formatTime(data.idleTime()) + ")";
                }
                statusColor = STATUS_ACTIVE_COLOR;
            }
        }
        
        graphics.drawString(this.font, statusText, x + 120, y + 4, statusColor);
        
        // Индикатор кд
        if (data.hasCooldown()) {
            graphics.drawString(this.font, "[Cooldown]", x + 300, y + 4, COOLDOWN_COLOR);
        }
        
        // Кнопка сброса в конце записи
        if (data.hasCooldown()) {
            // The Reset button is painted here rather than added as a widget; its position and
            // size must match the hit test in mouseClicked exactly.
            int btnX = x + entryWidth - 55;
            int btnY = y + 2;
            int btnW = 50;
            int btnH = 16;
            
            // Half-open bounds, the same as the click test, so the hover highlight and the
            // clickable area cover the same pixels.
            boolean hovered = mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH;
            int btnColor = hovered ? 0xFF4444FF : 0xFF333399;
            
            graphics.fill(btnX, btnY, btnX + btnW, btnY + btnH, btnColor);
            graphics.drawCenteredString(this.font, "Reset", btnX + btnW / 2, btnY + 4, TEXT_COLOR);
        }
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click inside the list band is checked against the row buttons, as rows are
        // clipped to that band. Everything else goes to the widgets through super.
        if (button == 0 && mouseY >= HEADER_HEIGHT && mouseY < this.height - FOOTER_HEIGHT) {
            // Кликаем по кнопкам сброса?
            int y = HEADER_HEIGHT - scrollOffset;
            
            // Walks the rows in the same order as render, so each row's y matches where that row
            // was drawn.
            for (AfkManagePayload.PlayerData data : playerData) {
                if (data.hasCooldown()) {
                    int entryWidth = this.width - 40;
                    // Repeats renderPlayerEntry's geometry: row x 20, button 55 px in from the
                    // row's right end, 2 px below the row top, 50 by 16 px.
                    int btnX = 20 + entryWidth - 55;
                    int btnY = y + 2;
                    int btnW = 50;
                    int btnH = 16;
                    
                    if (mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                        // Сбрасываем кд
                        PacketDistributor.sendToServer(new AfkManageResetPayload(data.playerUUID(), false));
                        // Closing right after the send means only one reset goes out per click,
                        // and the list is not shown again with stale data.
                        this.onClose();
                        return true;
                    }
                }
                // y advances for every row, including rows without a cooldown, so the offsets stay
                // aligned with the drawn rows.
                y += ENTRY_HEIGHT;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch moves the list by 10 px; scrolling up (positive scrollY) lowers the
        // offset. The result is clamped, so an offset of 5 scrolled up by one notch becomes 0, not
        // -5.
        scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - scrollY * 10));
        return true;
    }
    
    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the list is open.
        return false;
    }
    
    /**
     * Форматирование милисекунд в читаемый вид
     */
    private String formatTime(long millis) {
        // Zero or negative durations show as "0s". Positive values under one second fall through
        // to the last branch and also print "0s".
        if (millis <= 0) return "0s";
        
        // Whole seconds are split into h/m/s. For example, 3725000 ms becomes "1h 02m 05s", 65000
        // ms becomes "1m 05s", and 9000 ms becomes "9s".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        
        if (hours > 0) {
            return String.format("%dh %02dm %02ds", hours, minutes, seconds);
        } else if (minutes > 0) {
            return String.format("%dm %02ds", minutes, seconds);
        } else {
            return String.format("%ds", seconds);
        }
    }
}
