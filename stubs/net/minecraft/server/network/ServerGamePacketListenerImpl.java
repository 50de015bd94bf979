// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

/** A player's connection: send hands each packet to the client, here the console's output. */
public class ServerGamePacketListenerImpl {
    private final Consumer<Object> client;

    public ServerGamePacketListenerImpl(Consumer<Object> client) {
        this.client = client;
    }

    public void send(Packet packet) {
        client.accept(packet);
    }
}
