// Stand-in of Minecraft 1.21.1's EditBox (the host can't be had here): a text field that takes typed characters
// while focused, keeps its maximum length and its filter, and deletes with Backspace.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Unlike the game's field, this one has no cursor, so Backspace always removes the last character,
 * and it accepts any typed character and a click with any mouse button.
 */
public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public String getValue() {
        return value;
    }

    private void setValue(String newValue) {
        String cut = newValue.length() > maxLength ? newValue.substring(0, maxLength) : newValue;
        if (filter.test(cut)) value = cut;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused()) return false;
        setValue(value + codePoint);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || keyCode != KEY_BACKSPACE || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return isMouseOver(mouseX, mouseY);
    }

    @Override
    public void render(GuiGraphics graphics) {
        graphics.drawString(font, value, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }
}
