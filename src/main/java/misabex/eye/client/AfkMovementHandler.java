/*
 * Keeps a client-side AFK flag together with an anchor position taken when the flag is switched
 * on. AfkModeScreen sets the flag in init and clears it in removed. While the flag is on, each
 * movement input update compares the player's position with the anchor. Once the player has moved
 * more than 0.1 blocks, the handler sends an AfkMovementPayload, drops the flag and closes an open
 * AfkModeScreen.
 */
package misabex.eye.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import misabex.eye.network.AfkMovementPayload;

/**
 * Отслеживание ввода движения и AFK режим автоматически
 */
@EventBusSubscriber(modid = "obscuraseye", value = Dist.CLIENT)
public class AfkMovementHandler {
    
    /**
     * The anchor for the movement check. It is null whenever AFK mode is switched off, and the
     * check is skipped while it is null.
     */
    private static Vec3 lastPosition = null;
    private static boolean isAfkMode = false;
    
    public static void setAfkMode(boolean active) {
        isAfkMode = active;
        if (active) {
            // Сохраняем текущую позицию при входе в режим AFK
            Minecraft mc = Minecraft.getInstance();
            // With no player there is no anchor, so no movement can be detected until
            // setAfkMode(true) is called again with a player present.
            if (mc.player != null) {
                lastPosition = mc.player.position();
            }
        } else {
            lastPosition = null;
        }
    }
    
    public static boolean isInAfkMode() {
        return isAfkMode;
    }
    
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!isAfkMode) {
            return;
        }
        
        Player player = event.getEntity();
        if (player == null) {
            return;
        }
        
        // Проверяем движение относительно последней зафиксированной позиции
        if (lastPosition != null) {
            Vec3 currentPos = player.position();
            double horizontalDistance = Math.sqrt(
                    Math.pow(currentPos.x - lastPosition.x, 2) +
                    Math.pow(currentPos.z - lastPosition.z, 2)
            );
            double verticalDistance = Math.abs(currentPos.y - lastPosition.y);
            
            // Игрок переместился
            if (horizontalDistance > 0.1 || verticalDistance > 0.1) {
                // Отправляем пакет для прерывания AFK на сервер
                PacketDistributor.sendToServer(new AfkMovementPayload());
                // Clearing the flag makes later events return at the first check, so only one
                // packet is sent until AFK mode is switched on again.
                isAfkMode = false;
                
                Minecraft mc = Minecraft.getInstance();
                if (mc.screen instanceof AfkModeScreen) {
                    // Closing AfkModeScreen runs its removed hook, which calls setAfkMode(false)
                    // and clears the anchor as well.
                    mc.setScreen(null);
                }
            }
        }
    }
}
