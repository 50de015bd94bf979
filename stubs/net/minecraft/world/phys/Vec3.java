// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.world.phys;

import com.google.gson.JsonArray;
import com.mojang.serialization.Codec;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);

    /** A position as the list [x, y, z]. */
    public static final Codec<Vec3> CODEC = Codec.of(v -> {
        JsonArray array = new JsonArray();
        array.add(v.x);
        array.add(v.y);
        array.add(v.z);
        return array;
    }, json -> {
        if (!json.isJsonArray() || json.getAsJsonArray().size() != 3) {
            // Bad input throws in this stub, unlike Minecraft's Vec3 codec, which returns an error
            // result instead of throwing.
            throw new IllegalArgumentException("Not a list of 3 numbers: " + json);
        }
        try {
            JsonArray a = json.getAsJsonArray();
            return new Vec3(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble());
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Not a list of 3 numbers: " + json, e);
        }
    });

    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceTo(Vec3 other) {
        double dx = other.x - x, dy = other.y - y, dz = other.z - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public Vec3 multiply(double fx, double fy, double fz) {
        return new Vec3(x * fx, y * fy, z * fz);
    }

    public Vec3 normalize() {
        double length = Math.sqrt(x * x + y * y + z * z);
        return length < 1.0E-4 ? ZERO : new Vec3(x / length, y / length, z / length);
    }
}
