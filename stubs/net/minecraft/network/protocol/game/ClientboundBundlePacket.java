// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;

public record ClientboundBundlePacket(List<? extends Packet> packets) implements Packet {
}
