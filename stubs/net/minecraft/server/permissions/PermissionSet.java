// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.server.permissions;

/** The permissions of a command source: every command level up to the one granted. */
public record PermissionSet(PermissionLevel granted) {
    public boolean hasPermission(Permission permission) {
        return permission instanceof Permission.HasCommandLevel level
                && granted.compareTo(level.level()) >= 0;
    }
}
