// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.core;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import java.util.UUID;

public class UUIDUtil {
    /** A UUID as its dashed string. */
    public static final Codec<UUID> AUTHLIB_CODEC = Codec.of(
            uuid -> new JsonPrimitive(uuid.toString()),
            json -> {
                try {
                    return UUID.fromString(Codec.STRING.decode(json));
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("Not a UUID: " + json, e);
                }
            });
}
