// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.commands;

/** What the host hands to command registration; the mod reads nothing from it. */
public interface CommandBuildContext {
}
