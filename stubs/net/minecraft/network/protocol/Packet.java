// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.network.protocol;

/** A packet the server sends to one player's client. */
public interface Packet {
}
