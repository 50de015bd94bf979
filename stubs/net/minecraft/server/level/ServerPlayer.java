// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.phys.Vec3;

/** An online player; its UUID follows from its name, and what it receives goes to its client. */
public class ServerPlayer {
    public final ServerGamePacketListenerImpl connection;
    private final String name;
    private final UUID uuid;
    private final Consumer<Object> client;
    private ServerLevel level;
    private Vec3 position;
    private boolean operator;

    public ServerPlayer(String name, ServerLevel level, Vec3 position, Consumer<Object> client) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.level = level;
        this.position = position;
        this.client = client;
        this.connection = new ServerGamePacketListenerImpl(client);
    }

    public UUID getUUID() { return uuid; }

    public Component getName() { return Component.literal(name); }

    public Vec3 position() { return position; }

    public ServerLevel level() { return level; }

    /** The player looks along +Z. */
    public Vec3 getLookAngle() { return new Vec3(0, 0, 1); }

    public void sendSystemMessage(Component message, boolean overlay) {
        client.accept(message);
    }

    public boolean isOperator() { return operator; }

    public void setOperator(boolean operator) { this.operator = operator; }

    public void teleportTo(ServerLevel level, Vec3 position) {
        this.level = level;
        this.position = position;
    }
}
