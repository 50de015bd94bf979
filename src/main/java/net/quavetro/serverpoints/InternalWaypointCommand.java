/*
 * Registers a "waypoint_internal" command with navigate and copy branches. Each branch takes the
 * rest of the input as one encoded waypoint string, decodes it with WaypointCommand.decodeWaypoint
 * and acts for the calling player. navigate starts navigation through WaypointManager, and copy
 * adds the waypoint to the player's own list in the server's WaypointManager. Each handler returns
 * 1 on success and 0 on any refusal, telling the player why.
 */
package net.quavetro.serverpoints;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class InternalWaypointCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("waypoint_internal")
                        .requires(source -> true)
                        .then(Commands.literal("navigate")
                                .then(Commands.argument("data", StringArgumentType.greedyString())
                                        .executes(InternalWaypointCommand::navigateShared)
                                )
                        )
                        .then(Commands.literal("copy")
                                .then(Commands.argument("data", StringArgumentType.greedyString())
                                        .executes(InternalWaypointCommand::copyShared)
                                )
                        )
        );
    }

    private static int navigateShared(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        // getPlayer gives null when the source is not a player, such as the console, and the
        // command then returns 0 without any message.
        if (player == null) return 0;

        String encoded = StringArgumentType.getString(ctx, "data");
        Waypoint waypoint = WaypointCommand.decodeWaypoint(encoded);
        if (waypoint == null) {
            player.sendSystemMessage(Component.literal("§cInvalid waypoint data!"), false);
            return 0;
        }

        // The check uses only the player UUID and the waypoint name, so a shared waypoint whose
        // name matches one already being followed is refused even if its position differs.
        if (WaypointManager.isNavigatingTo(player.getUUID(), waypoint.getName())) {
            player.sendSystemMessage(Component.literal("§cYou are already navigating to '" + waypoint.getName() + "'."), false);
            return 0;
        }

        WaypointManager.startNavigation(player, waypoint, ctx.getSource().getServer());
        player.sendSystemMessage(Component.literal("§aNavigating to shared waypoint '" + waypoint.getName() + "'"), false);
        return 1;
    }

    private static int copyShared(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        String encoded = StringArgumentType.getString(ctx, "data");
        Waypoint waypoint = WaypointCommand.decodeWaypoint(encoded);
        if (waypoint == null) {
            player.sendSystemMessage(Component.literal("§cInvalid waypoint data!"), false);
            return 0;
        }

        // The name check runs before addWaypoint so a duplicate name gets its own message. Any
        // false from addWaypoint after that is reported as the waypoint limit.
        WaypointManager manager = WaypointManager.getOrCreate(ctx.getSource().getServer());

        // Check for name conflict
        if (manager.getWaypoint(player.getUUID(), waypoint.getName()) != null) {
            player.sendSystemMessage(Component.literal(
                    "§cYou already have a waypoint named '" + waypoint.getName() + "'!"
            ), false);
            return 0;
        }

        if (!manager.addWaypoint(player.getUUID(), waypoint)) {
            player.sendSystemMessage(Component.literal("§cYou already have the maximum number of waypoints (20)."), false);
            return 0;
        }
        player.sendSystemMessage(Component.literal("§aWaypoint '" + waypoint.getName() + "' copied to your waypoints!"), false);
        return 1;
    }
}
