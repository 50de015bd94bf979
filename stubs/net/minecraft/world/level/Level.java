// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.parse("minecraft:overworld"));
    public static final ResourceKey<Level> NETHER = new ResourceKey<>(Identifier.parse("minecraft:the_nether"));
    public static final ResourceKey<Level> END = new ResourceKey<>(Identifier.parse("minecraft:the_end"));

    public abstract ResourceKey<Level> dimension();
}
