/*
 * Shows a code the player must type into a digit-only field, sent through the submit button or
 * Enter as a CaptchaResponsePayload. The screen then closes. A timeout measured from construction
 * closes it too; render and tick both check the timeout, with the same boundary. Esc does not
 * close it, and the game is not paused. The field and button sizes follow ClientConfig's
 * captchaScreenScale percentage; their vertical offsets from the centre do not.
 */
package misabex.eye.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

import misabex.eye.config.ClientConfig;
import misabex.eye.network.CaptchaResponsePayload;

/**
 * Очередной Гуи для капчи, который предотвращает полное закрытие. 
 * Екран будет самоудаляться при ответе или истечении таймаута.
 */
public class CaptchaScreen extends Screen {
    
    private final String captchaCode;
    private final int timeoutSeconds;
    /**
     * Set in the constructor rather than in init, so rebuilding the layout, for example on a
     * window resize, does not restart the timer.
     */
    private final long startTime;
    
    /**
     * Created anew in each init; submitCaptcha reads it, so submitting only works once init has
     * run.
     */
    private EditBox inputField;
    private Button submitButton;
    
    private static final int BACKGROUND_COLOR = 0xCC000000; // Полупрозрачный черный
    private static final int TITLE_COLOR = 0xFFFF5555; // Красный
    private static final int CODE_COLOR = 0xFFFFFF55; // Жёлтый
    private static final int TIMER_COLOR_NORMAL = 0xFFFFFFFF; // Белый
    private static final int TIMER_COLOR_WARNING = 0xFFFF5555; // Красный когда осталось 5 секунд или меньше
    
    public CaptchaScreen(String captchaCode, int timeoutSeconds) {
        super(Component.translatable("obscuraseye.captcha.title"));
        this.captchaCode = captchaCode;
        this.timeoutSeconds = timeoutSeconds;
        this.startTime = System.currentTimeMillis();
    }
    
    @Override
    protected void init() {
        super.init();
        

        if (ClientConfig.CONFIG.playSoundOnCaptcha.get()) {
            // The bell plays from init, so it sounds each time the layout is built.
            this.minecraft.player.playSound(SoundEvents.NOTE_BLOCK_BELL.value(), 1.0f, 1.0f);
        }
        

        int scale = ClientConfig.CONFIG.captchaScreenScale.get();
        float scaleFactor = scale / 100.0f;
        
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        // Sizes scale by percent. For example, a scale of 150 gives a 300x30 input field and a
        // 150x30 button.
        int inputWidth = (int)(200 * scaleFactor);
        int inputHeight = (int)(20 * scaleFactor);
        int buttonWidth = (int)(100 * scaleFactor);
        int buttonHeight = (int)(20 * scaleFactor);
        
        // Поле ввода кода
        inputField = new EditBox(
            this.font,
            centerX - inputWidth / 2,
            centerY + 10,
            inputWidth,
            inputHeight,
            Component.translatable("obscuraseye.captcha.input")
        );
        inputField.setMaxLength(10);
        // Edits that would leave any non-digit in the field are refused, so typed letters or
        // pasted text containing them do not change the value.
        inputField.setFilter(s -> s.matches("[0-9]*")); // Только для цифр
        inputField.setFocused(true);
        this.addRenderableWidget(inputField);
        
        // Кнопка отправки
        submitButton = Button.builder(
            Component.translatable("obscuraseye.captcha.submit"),
            button -> submitCaptcha()
        ).bounds(centerX - buttonWidth / 2, centerY + 40, buttonWidth, buttonHeight).build();
        this.addRenderableWidget(submitButton);
        
        // Установка фокуса на поле ввода
        this.setFocused(inputField);
    }
    
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Стандартный фон не рисуем
    }
    
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Рисуем наш фон
        graphics.fill(0, 0, this.width, this.height, BACKGROUND_COLOR);
        
        int scale = ClientConfig.CONFIG.captchaScreenScale.get();
        float scaleFactor = scale / 100.0f;
        
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        
        // По прежнему считаем оставшееся время
        long elapsed = System.currentTimeMillis() - startTime;
        // Whole seconds left, rounded down. For example, a 30 s timeout after 12400 ms shows 18;
        // at 29999 ms it shows 1, and at 30000 ms it reaches 0 and the screen closes.
        int remainingSeconds = timeoutSeconds - (int)(elapsed / 1000);
        
        // Если счетчик закончился - закрываем экран
        if (remainingSeconds <= 0) {
            // Closing on timeout sends nothing to the server; only submitCaptcha sends a response.
            this.onClose();
            return;
        }
        
        // Рендер на зашиту от ботов
        Component title = Component.translatable("obscuraseye.captcha.warning");
        graphics.drawCenteredString(this.font, title, centerX, centerY - 80, TITLE_COLOR);
        
        // Инструкция
        Component instruction = Component.translatable("obscuraseye.captcha.instruction");
        graphics.drawCenteredString(this.font, instruction, centerX, centerY - 60, TIMER_COLOR_NORMAL);
        
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY - 30, 0);
        // The code is drawn at the origin after translating to its spot, so the scale of twice the
        // config factor grows it around its centre rather than around the screen corner. popPose
        // then restores the transform for the later text.
        graphics.pose().scale(2.0f * scaleFactor, 2.0f * scaleFactor, 1.0f);
        graphics.drawCenteredString(this.font, captchaCode, 0, 0, CODE_COLOR);
        graphics.pose().popPose();
        
        // Рендер поля таймера
        int timerColor = remainingSeconds <= 5 ? TIMER_COLOR_WARNING : TIMER_COLOR_NORMAL;
        Component timerText = Component.translatable("obscuraseye.captcha.timer", remainingSeconds);
        graphics.drawCenteredString(this.font, timerText, centerX, centerY + 70, timerColor);
        

        super.render(graphics, mouseX, mouseY, partialTick);
    }
    
    @Override
    public void tick() {
        super.tick();
        

        long elapsed = System.currentTimeMillis() - startTime;
        // The 1000L literal makes the product a long. It is true exactly when render's
        // remainingSeconds reaches 0, so whichever runs first closes the screen.
        if (elapsed >= timeoutSeconds * 1000L) {
            this.onClose();
        }
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Обработка Enter 
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { // Enter или numpad Enter
            // Enter is caught before super, so the focused field never receives it; it is consumed
            // even when the field is empty and nothing is sent.
            submitCaptcha();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
    
    private void submitCaptcha() {
        String response = inputField.getValue().trim();
        // An empty answer sends nothing and leaves the screen open until a code is entered or the
        // timer expires.
        if (!response.isEmpty()) {
            // Отправка ответа капчи серверу
            PacketDistributor.sendToServer(new CaptchaResponsePayload(response));
            
            // Закрыть экран
            this.onClose();
        }
    }
    
    @Override
    public boolean shouldCloseOnEsc() {
        // Esc is ignored, so the screen goes away only through a submit or the timeout.
        return false;
    }
    
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
