// Stand-in of Minecraft 1.21.1's Entity (the host can't be had here): identity, position and turn; it stands
// on the ground, out of water, with no velocity and a level gaze.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private final Component name;
    private Vec3 position = Vec3.ZERO;
    private float yRot;

    public Entity(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = Component.literal(name);
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return name;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return 0;
    }

    public Vec3 getDeltaMovement() {
        return Vec3.ZERO;
    }

    public boolean onGround() {
        return true;
    }

    public boolean isInWater() {
        return false;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos((int) Math.floor(position.x) >> 4, (int) Math.floor(position.z) >> 4);
    }
}
