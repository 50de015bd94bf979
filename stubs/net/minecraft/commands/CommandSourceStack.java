// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

/** Who runs a command: a player, or the console when the player is null. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final PermissionSet permissions;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, PermissionSet permissions,
                              Consumer<Component> output) {
        this.server = server;
        this.player = player;
        this.permissions = permissions;
        this.output = output;
    }

    public ServerPlayer getPlayer() { return player; }

    public MinecraftServer getServer() { return server; }

    public PermissionSet permissions() { return permissions; }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        output.accept(message.get());
    }
}
