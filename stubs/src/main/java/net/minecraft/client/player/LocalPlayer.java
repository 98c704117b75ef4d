// Stand-in of Minecraft 1.21.1's LocalPlayer (the host can't be had here): the client's own player. Its
// movement and turns reach its ServerPlayer at once, as the game's movement packets would.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.getUUID(), serverPlayer.getName().getString());
        this.serverPlayer = serverPlayer;
        setPos(serverPlayer.position().x, serverPlayer.position().y, serverPlayer.position().z);
    }

    @Override
    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        serverPlayer.setPos(x, y, z);
    }

    @Override
    public void setYRot(float yRot) {
        super.setYRot(yRot);
        serverPlayer.setYRot(yRot);
    }
}
