// Stand-in of Minecraft 1.21.1's Minecraft (the host can't be had here): the client, with its local player, its
// open screen, a 427x240 scaled window, a tick (queued tasks, MovementInputUpdateEvent, the screen's tick) and a
// frame (the hotbar layer's RenderGuiLayerEvent.Pre and .Post, then the screen).
package net.minecraft.client;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Unlike the game, setScreen(null) just clears the screen and never opens a title or death screen,
 * and frame posts layer events for the hotbar layer only.
 */
public class Minecraft {
    private static Minecraft instance;
    public final Path gameDirectory;
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    private final Window window = new Window();
    private final User user;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public LocalPlayer player;
    public Screen screen;

    public Minecraft(Path gameDirectory, String playerName) {
        this.gameDirectory = gameDirectory;
        this.user = new User(playerName);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public Window getWindow() {
        return window;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void setScreen(Screen newScreen) {
        if (screen != null) screen.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (player != null) NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(player));
        if (screen != null) screen.tick();
    }

    public GuiGraphics frame() {
        GuiGraphics graphics = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(VanillaGuiLayers.HOTBAR, graphics));
        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(VanillaGuiLayers.HOTBAR, graphics));
        if (screen != null) screen.render(graphics, 0, 0, 0.0f);
        return graphics;
    }
}
