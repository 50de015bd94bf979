// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.world.entity;

public record EntityType<T>(String name) {
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = new EntityType<>("text_display");
}
