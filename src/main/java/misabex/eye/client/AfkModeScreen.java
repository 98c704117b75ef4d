package misabex.eye.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import misabex.eye.config.ClientConfig;

/**
 * Полноэкранный GUI который блокирует управление во время AFK режима
 * Показывает текст обратного отсчета в центре
 */
public class AfkModeScreen extends Screen {
    
    /**
     * This is an absolute wall-clock time from System.currentTimeMillis, not a duration. render
     * compares the clock against it every frame.
     */
    private final long endTime; // Время в мс когда закончится AFK 
    private static final int BACKGROUND_COLOR = 0xC0101010; // Полупрозрачный черный
    private static final int TITLE_COLOR = 0x55FF55; // Зелёный
    private static final int TEXT_COLOR = 0xFFFFFFFF; // Белый
    private static final int WARNING_COLOR = 0xFFFF55; // Жёлтый
    
    /**
     * @param endTimeMillis Время в милисекундах когда закончится AFK режим
     */
    public AfkModeScreen(long endTimeMillis) {
        super(Component.translatable("obscuraseye.afk.screen.title"));
        this.endTime = endTimeMillis;
    }
    
    @Override
    protected void init() {
        super.init();
        // Освобождаем курсор и блокируем все управление
        if (this.minecraft != null) {
            // Frees the cursor. Input is blocked by the handlers below instead.
            this.minecraft.mouseHandler.releaseMouse();
        }
        // Управляем AFK режимом
        AfkMovementHandler.setAfkMode(true);
    }
    
    @Override
    public void removed() {
        super.removed();
        // Runs however the screen is left, including setScreen(null) from the timer or the
        // movement handler, so the mode never outlives the screen.
        AfkMovementHandler.setAfkMode(false);
    }
    
    @Override
    public boolean isPauseScreen() {
        return false; // Не паузим игру
    }
    
    @Override
    public boolean shouldCloseOnEsc() {
        return false; // Запрет закрытия при нажатии ESC
    }
    
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // НЕ рисуем дефолтную текстуру
        // Этот метод переопределён чтобы предотвратить дефолтную тёмную текстуру
    }
    
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Проверяем закончилось ли AFK время
        long currentTime = System.currentTimeMillis();
        // Expiry is checked only while the screen is rendering. setScreen(null) triggers removed,
        // which clears the mode a second time.
        if (currentTime >= endTime) {
            // AFK закончился - закрываемся
            AfkMovementHandler.setAfkMode(false);
            this.minecraft.setScreen(null);
            return;
        }
        
        // Рисуем полупрозрачный чёрный фон (кастом)
        graphics.fill(0, 0, this.width, this.height, BACKGROUND_COLOR);
        
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        
        // Вычисляем оставшееся время
        long remainingMs = endTime - System.currentTimeMillis();
        String timeString = formatTime(remainingMs);
        
        // Рисуем заголовок
        Component title = Component.translatable("obscuraseye.afk.screen.title");
        graphics.drawCenteredString(this.font, title, centerX, centerY - 60, TITLE_COLOR);
        
        // Рисуем сообщение
        Component message = Component.translatable("obscuraseye.afk.screen.message");
        graphics.drawCenteredString(this.font, message, centerX, centerY - 30, TEXT_COLOR);
        
        // Рисуем оставшееся время
        Component timeRemaining = Component.translatable("obscuraseye.afk.screen.time_remaining", timeString);
        graphics.drawCenteredString(this.font, timeRemaining, centerX, centerY, TEXT_COLOR);
        
        // Рисуем предупреждение
        Component warning = Component.translatable("obscuraseye.afk.screen.warning");
        graphics.drawCenteredString(this.font, warning, centerX, centerY + 40, WARNING_COLOR);
        
        super.render(graphics, mouseX, mouseY, partialTick);
    }
    
    /**
     * Returns false without calling super, so Esc and every other key stay unhandled by the
     * screen.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Блокируем все нажатия клавиш, включая ESC
        return false;
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Блокируем все клики мыши
        return false;
    }
    
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Блокируем перетаскивание мыши
        return false;
    }
    
    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        // Разрешаем движение мыши
        super.mouseMoved(mouseX, mouseY);
    }
    
    /**
     * Проверяет должен ли отображаться AFK экран
     */
    public static boolean shouldDisplay() {
        // Both config switches must be on for the screen to be shown.
        return ClientConfig.isRenderingEnabled() && ClientConfig.shouldShowAfkCountdown();
    }
    
    /**
     * Форматирует милисекунды в читаемый вид времени
     */
    private String formatTime(long millis) {
        // Minutes and seconds are zero-padded, and hours appear only when nonzero. For example, 3
        // 723 000 ms gives 1:02:03 and 125 000 ms gives 02:05.
        long seconds =  millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, secs);
        } else {
            return String.format("%02d:%02d", minutes, secs);
        }
    }
}
