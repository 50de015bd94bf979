// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.server.permissions;

public interface Permission {
    record HasCommandLevel(PermissionLevel level) implements Permission {}
}
