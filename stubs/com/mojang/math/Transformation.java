// Stand-in for Minecraft's com.mojang.math.Transformation (the host, which no registry serves): keeps its parts.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public record Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
}
