// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public record PositionMoveRotation(Vec3 position, Vec3 deltaMovement, float yRot, float xRot) {
}
