// Stand-in of Minecraft 1.21.1's User (the host can't be had here): the signed-in player's name.
package net.minecraft.client;

public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
