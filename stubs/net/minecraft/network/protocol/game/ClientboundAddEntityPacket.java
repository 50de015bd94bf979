// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public record ClientboundAddEntityPacket(int id, UUID uuid, double x, double y, double z, float xRot, float yRot,
                                         EntityType<?> type, int data, Vec3 deltaMovement, double yHeadRot)
        implements Packet {
}
