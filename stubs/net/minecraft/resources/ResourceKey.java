// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
