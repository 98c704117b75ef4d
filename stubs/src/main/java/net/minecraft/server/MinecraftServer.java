// Stand-in of Minecraft 1.21.1's MinecraftServer (the host can't be had here): a server on a world folder that
// starts (server configs, commands, ServerStartingEvent), ticks (queued tasks, ServerTickEvent.Pre and .Post)
// and stops (ServerStoppingEvent, players logged out, dirty saved data written).
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import standin.ModLoader;

public class MinecraftServer {
    private final Path worldFolder;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        this.overworld = new ServerLevel(new DimensionDataStorage(worldFolder.resolve("data")));
    }

    public void start() {
        ModLoader.loadConfigs(ModConfig.Type.SERVER, worldFolder.resolve("serverconfig"));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }

    /**
     * A task here always waits for the next tick. The game's server runs it at once when it is
     * called on the server thread outside another task.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * Only the overworld's saved data is written here. The game's server also saves every level
     * and the player data.
     */
    public void stop() throws IOException {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        playerList.getPlayers().forEach(playerList::remove);
        overworld.getDataStorage().save();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }
}
