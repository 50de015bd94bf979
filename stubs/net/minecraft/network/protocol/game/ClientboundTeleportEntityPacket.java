// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.network.protocol.game;

import java.util.Set;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.PositionMoveRotation;

public record ClientboundTeleportEntityPacket(int id, PositionMoveRotation change, Set<?> relatives, boolean onGround)
        implements Packet {
}
