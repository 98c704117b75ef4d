// Stand-in machinery (no class of its own in the real host): the example host, which plays the host's part so
// that a person can play the mod. It loads the mod through the stand-in loader, starts an integrated server on
// <game dir>/world with the local player at operator level 4 and any further names as remote players who stand
// still, and runs the server and client ticks 20 times a second, with a frame after each client tick. From
// standard input: a line starting with / is a chat command, "move X Y Z" puts the local player at X Y Z,
// "turn YAW" turns it to YAW degrees, "click X Y" clicks the open screen, "scroll N" scrolls it, and any other
// line is typed into the open screen, then Enter. It prints the local player's new chat lines and sounds, a
// frame's texts when they differ from the last printed frame, and each disconnect with its reason.
// At the end of input it stops the server, which saves the world's data.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.lwjgl.glfw.GLFW;

public class ExampleHost {
    private static final String END = "\u0000end";

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        Minecraft mc = new Minecraft(gameDir, "Dev");
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"));
        server.start();
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
            String reason = ((ServerPlayer) event.getEntity()).connection.getDisconnectReason();
            if (reason != null) System.out.println("[disconnect] " + event.getEntity().getName().getString() + ": " + reason);
        });
        ServerPlayer local = server.getPlayerList().placeNewPlayer(mc.getUser().getName(), 4);
        mc.player = new LocalPlayer(local);
        for (int i = 1; i < args.length; i++) server.getPlayerList().placeNewPlayer(args[i], 0);
        System.out.println("Playing as " + mc.getUser().getName() + " in " + gameDir.resolve("world").toAbsolutePath()
                + ". Type /commands, move X Y Z, turn YAW, click X Y, scroll N, or text for the open screen; end of input stops.");

        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            input.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        int chatPrinted = 0;
        int soundsPrinted = 0;
        List<String> lastFrame = List.of();
        while (!local.hasDisconnected()) {
            long start = System.currentTimeMillis();
            String line = input.poll();
            if (END.equals(line)) break;
            if (line != null) play(server, mc, local, line.trim());
            server.tick();
            mc.tick();
            for (; chatPrinted < local.chat.size(); chatPrinted++) System.out.println("[chat] " + plain(local.chat.get(chatPrinted)));
            for (; soundsPrinted < mc.player.soundsPlayed.size(); soundsPrinted++) System.out.println("[sound] " + mc.player.soundsPlayed.get(soundsPrinted).location());
            List<String> frame = mc.frame().texts.stream().map(GuiGraphics.Text::text).map(ExampleHost::plain).toList();
            if (!frame.equals(lastFrame)) System.out.println("[frame] " + (frame.isEmpty() ? "(nothing drawn)" : String.join(" | ", frame)));
            lastFrame = frame;
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
        server.stop();
    }

    private static void play(MinecraftServer server, Minecraft mc, ServerPlayer local, String line) {
        String[] words = line.split("\\s+");
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(local.createCommandSourceStack(), line);
        } else if (words[0].equals("move") && words.length == 4) {
            mc.player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
        } else if (words[0].equals("turn") && words.length == 2) {
            mc.player.setYRot(Float.parseFloat(words[1]));
        } else if (mc.screen == null) {
            System.out.println("(no screen is open)");
        } else if (words[0].equals("click") && words.length == 3) {
            mc.screen.mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
        } else if (words[0].equals("scroll") && words.length == 2) {
            mc.screen.mouseScrolled(0, 0, 0, Double.parseDouble(words[1]));
        } else {
            for (char c : line.toCharArray()) mc.screen.charTyped(c, 0);
            mc.screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        }
    }

    /** Drops the formatting codes, which a terminal does not show as colours. */
    private static String plain(String text) {
        return text.replaceAll("§.", "");
    }
}
