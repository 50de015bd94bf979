/*
 * Registers the player waypoint commands with the Brigadier dispatcher and implements their
 * handlers. It also registers an operator-only settings command and hidden commands that chat
 * click events run. Each handler takes the executing player from the command source and works
 * through the per-server WaypointManager from getOrCreate or through WaypointManager's static
 * navigation methods, then answers in chat; a source that is not a player gets 0 and no reply.
 * Sharing turns a waypoint into a pipe-separated string embedded in clickable buttons broadcast to
 * every player, and the hidden waypoint_internal command decodes that string to navigate to or
 * copy the waypoint. Admin handlers change ServerConfig instead.
 */
package net.quavetro.serverpoints;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.phys.Vec3;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

/**
 * Everything here is static, and the four suggestion providers below are shared by the standalone
 * trees, the /waypoint hub and the short aliases.
 */
public class WaypointCommand {

    /** Suggests waypoint names owned by the executing player. */
    private static final SuggestionProvider<CommandSourceStack> WAYPOINT_SUGGESTIONS = (ctx, builder) -> {
        // getPlayer yields null when the source is not a player, such as the server console, and
        // then no names are offered.
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player != null) {
            // Names come from the caller's own list, keyed by UUID, so two players who each have a
            // waypoint called home only ever see their own.
            WaypointManager manager = WaypointManager.getOrCreate(ctx.getSource().getServer());
            return SharedSuggestionProvider.suggest(
                manager.getWaypoints(player.getUUID()).stream().map(Waypoint::getName),
                builder
            );
        }
        // A builder with nothing added completes to an empty suggestion list rather than failing
        // the tab request.
        return builder.buildFuture();
    };

    /** Suggests only waypoints the player is currently navigating to. */
    private static final SuggestionProvider<CommandSourceStack> NAVIGATING_SUGGESTIONS = (ctx, builder) -> {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player != null) {
            // Navigation state is read through a static method keyed only by the player's UUID,
            // with none of the server lookup the provider above needs.
            return SharedSuggestionProvider.suggest(WaypointManager.getNavigatingNames(player.getUUID()), builder);
        }
        return builder.buildFuture();
    };

    /**
     * Offers the color names for completion; the handlers lower-case the typed word before
     * checking it against the same list, so completion and validation agree.
     */
    private static final SuggestionProvider<CommandSourceStack> COLOR_SUGGESTIONS =
        (ctx, builder) -> SharedSuggestionProvider.suggest(WaypointManager.VALID_COLORS, builder);

    /**
     * symbolWaypoint compares symbols exactly with no case folding or trimming, so completing from
     * this list is the dependable way to enter one.
     */
    private static final SuggestionProvider<CommandSourceStack> SYMBOL_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.suggest(Waypoint.VALID_SYMBOLS, builder);

    /**
     * Builds each feature once as a standalone root node and attaches those nodes to the
     * dispatcher root so they can serve as redirect targets. It then registers /waypoint as a hub
     * of redirects, the short wp aliases as separate copies of the trees, and finally the hidden
     * click-target commands. Brigadier parses and range-checks arguments before any handler runs,
     * so handlers only ever receive parsed values.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Standalone root commands; the /waypoint subcommands redirect to these nodes.

        LiteralCommandNode<CommandSourceStack> create = literal("waypoint_create")
            .then(argument("name", StringArgumentType.word())
                .executes(WaypointCommand::createWaypoint)
                .then(argument("color", StringArgumentType.word())
                    .suggests(COLOR_SUGGESTIONS)
                    .executes(WaypointCommand::createWaypointWithColor)))
            .build();

        // Values outside 1 to 10, for example 0 or 11, are rejected by the argument parser with
        // its own error, so setWaypointScale never sees them.
        LiteralCommandNode<CommandSourceStack> scale = literal("waypoint_scale")
            .then(argument("scale", IntegerArgumentType.integer(1, 10))
                .executes(WaypointCommand::setWaypointScale))
            .build();

        // Completion offers only the caller's own waypoints, the same list navigateWaypoint looks
        // the name up in.
        LiteralCommandNode<CommandSourceStack> navigate = literal("waypoint_navigate")
            .then(argument("name", StringArgumentType.word())
                .suggests(WAYPOINT_SUGGESTIONS)
                .executes(WaypointCommand::navigateWaypoint))
            .build();

        // cancel with no args = cancel all navigation; cancel <name> = cancel that one
        LiteralCommandNode<CommandSourceStack> cancel = literal("waypoint_cancel")
            .executes(WaypointCommand::cancelAllNavigation)
            .then(argument("name", StringArgumentType.word())
                .suggests(NAVIGATING_SUGGESTIONS)
                .executes(WaypointCommand::cancelOneNavigation))
            .build();

        // Both words are required; a name with no color has no executes of its own and fails as an
        // incomplete command.
        LiteralCommandNode<CommandSourceStack> color = literal("waypoint_color")
            .then(argument("name", StringArgumentType.word())
                .suggests(WAYPOINT_SUGGESTIONS)
                .then(argument("color", StringArgumentType.word())
                    .suggests(COLOR_SUGGESTIONS)
                    .executes(WaypointCommand::colorWaypoint)))
            .build();

        // The symbol is a greedy string, so it takes everything after the name, spaces included,
        // and must stay the last argument of this branch.
        LiteralCommandNode<CommandSourceStack> symbol = literal("waypoint_symbol")
            .then(argument("name", StringArgumentType.word())
                .suggests(WAYPOINT_SUGGESTIONS)
                .then(argument("symbol", StringArgumentType.greedyString())
                    .suggests(SYMBOL_SUGGESTIONS)
                    .executes(WaypointCommand::symbolWaypoint)))
            .build();

        // bool() parses only true or false, which is also the value the list's BG button sends.
        LiteralCommandNode<CommandSourceStack> background = literal("waypoint_background")
            .then(argument("name", StringArgumentType.word())
                .suggests(WAYPOINT_SUGGESTIONS)
                .then(argument("enabled", BoolArgumentType.bool())
                    .executes(WaypointCommand::backgroundWaypoint)))
            .build();

        // Without <name> argument: share current position as a temporary navigable "location".
        // Broadcasts to all players for navigation; not saved to your list.
        LiteralCommandNode<CommandSourceStack> share = literal("waypoint_share")
            .executes(WaypointCommand::shareLocation)
            .then(argument("name", StringArgumentType.word())
                .suggests(WAYPOINT_SUGGESTIONS)
                .executes(WaypointCommand::shareWaypoint))
            .build();

        LiteralCommandNode<CommandSourceStack> list = literal("waypoint_list")
            .executes(WaypointCommand::listWaypoints)
            .build();

        LiteralCommandNode<CommandSourceStack> delete = literal("waypoint_delete")
            .then(argument("name", StringArgumentType.word())
                .suggests(WAYPOINT_SUGGESTIONS)
                .executes(WaypointCommand::deleteWaypoint))
            .build();

        LiteralCommandNode<CommandSourceStack> help = literal("waypoint_help")
            .executes(WaypointCommand::showHelp)
            .build();

        // Add each subtree as a root command
        dispatcher.getRoot().addChild(create);
        // Built nodes are attached directly to the root, so the very node objects that the
        // redirects below point at are the ones in the tree.
        dispatcher.getRoot().addChild(scale);
        dispatcher.getRoot().addChild(navigate);
        dispatcher.getRoot().addChild(cancel);
        dispatcher.getRoot().addChild(color);
        dispatcher.getRoot().addChild(symbol);
        dispatcher.getRoot().addChild(background);
        dispatcher.getRoot().addChild(share);
        dispatcher.getRoot().addChild(list);
        dispatcher.getRoot().addChild(delete);
        dispatcher.getRoot().addChild(help);

        // Main /waypoint command with redirects to each root command. A redirect is followed only
        // when more input comes after the literal, so the subcommands that also work bare run
        // their root node's handler themselves.
        dispatcher.register(literal("waypoint")
            .requires(s -> true)
            .then(argument("name", StringArgumentType.word())
                .executes(WaypointCommand::createWaypoint)
                .then(argument("color", StringArgumentType.word())
                    .suggests(COLOR_SUGGESTIONS)
                    .executes(WaypointCommand::createWaypointWithColor)))
            .then(literal("scale").redirect(scale))
            .then(literal("navigate").redirect(navigate))
            .then(literal("cancel").executes(WaypointCommand::cancelAllNavigation).redirect(cancel))
            .then(literal("color").redirect(color))
            .then(literal("symbol").redirect(symbol))
            .then(literal("background").redirect(background))
            .then(literal("share").executes(WaypointCommand::shareLocation).redirect(share))
            .then(literal("list").executes(WaypointCommand::listWaypoints).redirect(list))
            .then(literal("delete").redirect(delete))
            .then(literal("help").executes(WaypointCommand::showHelp).redirect(help)));

        // These aliases repeat their argument trees instead of redirecting, so a change to a root
        // command's arguments has to be repeated here. /wp has no subcommand literals, so /wp list
        // creates a waypoint named list, whereas under /waypoint the literal list is matched
        // before the name argument and opens the list.
        dispatcher.register(literal("wp")
            .requires(s -> true)
            .then(argument("name", StringArgumentType.word())
                .executes(WaypointCommand::createWaypoint)
                .then(argument("color", StringArgumentType.word())
                    .suggests(COLOR_SUGGESTIONS)
                    .executes(WaypointCommand::createWaypointWithColor))));
        dispatcher.register(literal("wpscale").requires(s -> true)
            .then(argument("scale", IntegerArgumentType.integer(1, 10))
                .executes(WaypointCommand::setWaypointScale)));
        dispatcher.register(literal("wpn").requires(s -> true)
            .then(argument("name", StringArgumentType.word())
                .suggests(WAYPOINT_SUGGESTIONS)
                .executes(WaypointCommand::navigateWaypoint)));
        dispatcher.register(literal("wpcancel").requires(s -> true)
            .executes(WaypointCommand::cancelAllNavigation)
            .then(argument("name", StringArgumentType.word())
                .suggests(NAVIGATING_SUGGESTIONS)
                .executes(WaypointCommand::cancelOneNavigation)));
        dispatcher.register(literal("wpc").requires(s -> true)
            .then(argument("name", StringArgumentType.word())
                .suggests(WAYPOINT_SUGGESTIONS)
                .then(argument("color", StringArgumentType.word())
                    .suggests(COLOR_SUGGESTIONS)
                    .executes(WaypointCommand::colorWaypoint))));
        dispatcher.register(literal("wpsym").requires(s -> true)
            .then(argument("name", StringArgumentType.word())
                .suggests(WAYPOINT_SUGGESTIONS)
                .then(argument("symbol", StringArgumentType.greedyString())
                    .suggests(SYMBOL_SUGGESTIONS)
                    .executes(WaypointCommand::symbolWaypoint))));
        dispatcher.register(literal("wpbg").requires(s -> true)
            .then(argument("name", StringArgumentType.word())
                .suggests(WAYPOINT_SUGGESTIONS)
                .then(argument("enabled", BoolArgumentType.bool())
                    .executes(WaypointCommand::backgroundWaypoint))));
        // As with /waypoint share, the bare form shares the current position and the form with a
        // name shares a saved waypoint.
        dispatcher.register(literal("wps").requires(s -> true)
            .executes(WaypointCommand::shareLocation)
            .then(argument("name", StringArgumentType.word())
                .suggests(WAYPOINT_SUGGESTIONS)
                .executes(WaypointCommand::shareWaypoint)));
        dispatcher.register(literal("wpl").requires(s -> true)
            .executes(WaypointCommand::listWaypoints));
        dispatcher.register(literal("wpd").requires(s -> true)
            .then(argument("name", StringArgumentType.word())
                .suggests(WAYPOINT_SUGGESTIONS)
                .executes(WaypointCommand::deleteWaypoint)));
        dispatcher.register(literal("wph").requires(s -> true)
            .executes(WaypointCommand::showHelp));

        // The internal commands are the targets of the Navigate, Copy and list-row buttons, so
        // those clicks only work once they are registered here as well.
        registerInternal(dispatcher);
    }

    /**
     * Admin-only operator command, gated by the gamemaster permission level.
     * Allows ops to adjust global waypoint settings at runtime.
     */
    public static void registerAdminCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate both hides the command from players below the gamemaster level
        // and blocks them from running it; the handlers do not check the level again. The navlimit
        // range of 1 to 20 is enforced by the parser.
        dispatcher.register(literal("waypointadmin")
            .requires(source -> source.permissions().hasPermission(new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS)))
            .then(literal("navlimit")
                .then(argument("limit", IntegerArgumentType.integer(1, 20))
                    .executes(WaypointCommand::setNavLimit)))
            .then(literal("arrival")
                .then(argument("enabled", BoolArgumentType.bool())
                    .executes(WaypointCommand::setArrivalDeletion)))
            .then(literal("status")
                .executes(WaypointCommand::showAdminStatus)));
    }

    /**
     * Stores the size through WaypointManager under the player's UUID; the parser has already
     * refused anything outside 1 to 10.
     */
    private static int setWaypointScale(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        int scale = IntegerArgumentType.getInteger(ctx, "scale");
        WaypointManager manager = WaypointManager.getOrCreate(ctx.getSource().getServer());
        manager.setPlayerScale(player.getUUID(), scale);

        // Colors come from legacy section-sign codes inside the text; the false argument sends the
        // message to chat rather than the action bar overlay.
        player.sendSystemMessage(Component.literal("§aWaypoint scale set to " + scale + " (1=small, 10=large)"), false);
        return 1;
    }

    private static int createWaypoint(CommandContext<CommandSourceStack> ctx) {
        // Plain creation always uses yellow, the same color decodeWaypoint falls back to.
        return createWaypointInternal(ctx, "yellow");
    }

    private static int createWaypointWithColor(CommandContext<CommandSourceStack> ctx) {
        // Lower-casing first means RED or Red both pass and the color is stored in lower case.
        String color = StringArgumentType.getString(ctx, "color").toLowerCase();
        if (!WaypointManager.VALID_COLORS.contains(color)) {
            ServerPlayer player = ctx.getSource().getPlayer();
            if (player != null) {
                player.sendSystemMessage(
                    Component.literal("§cInvalid color! Valid: " + String.join(", ", WaypointManager.VALID_COLORS)),
                    false
                );
            }
            // The rejection returns 0 whether or not a reply could be sent.
            return 0;
        }
        return createWaypointInternal(ctx, color);
    }

    /**
     * Shared by both creation handlers, which hand it an already validated color. It checks for a
     * duplicate name, builds the waypoint from the player's current position and dimension, and
     * asks the manager to store it.
     */
    private static int createWaypointInternal(CommandContext<CommandSourceStack> ctx, String color) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        WaypointManager manager = WaypointManager.getOrCreate(ctx.getSource().getServer());

        // The duplicate check runs before anything is built, so an existing waypoint with that
        // name is never overwritten.
        if (manager.getWaypoint(player.getUUID(), name) != null) {
            player.sendSystemMessage(Component.literal("§cWaypoint '" + name + "' already exists!"), false);
            return 0;
        }

        // The dimension is stored as its identifier string, such as minecraft:overworld, which
        // encodeWaypoint later writes between pipes.
        Waypoint waypoint = new Waypoint(
            name,
            player.position(),
            player.level().dimension().identifier().toString(),
            color
        );

        // A false result from addWaypoint is reported to the player as the per-player cap being
        // full.
        if (!manager.addWaypoint(player.getUUID(), waypoint)) {
            player.sendSystemMessage(Component.literal("§cYou already have the maximum number of waypoints (20)."), false);
        } else {
            player.sendSystemMessage(Component.literal("§aWaypoint '" + name + "' created at " +
                    formatCoords(waypoint.getPosition()) + " §7[color: " + color + "]"), false);
        }
        return 1;
    }

    /**
     * The color is validated before the waypoint lookup, so an invalid color is reported even when
     * the name does not exist.
     */
    private static int colorWaypoint(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        String color = StringArgumentType.getString(ctx, "color").toLowerCase();

        if (!WaypointManager.VALID_COLORS.contains(color)) {
            player.sendSystemMessage(
                Component.literal("§cInvalid color! Valid: " + String.join(", ", WaypointManager.VALID_COLORS)),
                false
            );
            return 0;
        }

        WaypointManager manager = WaypointManager.getOrCreate(ctx.getSource().getServer());
        // updateWaypointColor returns false when the player has no waypoint with that name; symbol
        // and background use the same not-found reply.
        if (!manager.updateWaypointColor(player.getUUID(), name, color)) {
            player.sendSystemMessage(Component.literal("§cWaypoint '" + name + "' not found!"), false);
            return 0;
        }

        player.sendSystemMessage(Component.literal("§aWaypoint '" + name + "' color set to " + color + "."), false);
        return 1;
    }

    /**
     * The symbol must match a VALID_SYMBOLS entry character for character, because unlike colors
     * it is neither lower-cased nor trimmed.
     */
    private static int symbolWaypoint(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        String symbol = StringArgumentType.getString(ctx, "symbol");

        if (!Waypoint.VALID_SYMBOLS.contains(symbol)) {
            player.sendSystemMessage(
                Component.literal("§cInvalid symbol! Valid: " + String.join(" ", Waypoint.VALID_SYMBOLS)),
                false
            );
            return 0;
        }

        WaypointManager manager = WaypointManager.getOrCreate(ctx.getSource().getServer());
        if (!manager.updateWaypointSymbol(player.getUUID(), name, symbol)) {
            player.sendSystemMessage(Component.literal("§cWaypoint '" + name + "' not found!"), false);
            return 0;
        }

        player.sendSystemMessage(Component.literal("§aWaypoint '" + name + "' symbol set to " + symbol + "."), false);
        return 1;
    }

    /**
     * No value check is needed because the bool argument only parses true or false, leaving a
     * missing waypoint as the only failure.
     */
    private static int backgroundWaypoint(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        boolean enabled = BoolArgumentType.getBool(ctx, "enabled");

        WaypointManager manager = WaypointManager.getOrCreate(ctx.getSource().getServer());
        if (!manager.updateWaypointBackground(player.getUUID(), name, enabled)) {
            player.sendSystemMessage(Component.literal("§cWaypoint '" + name + "' not found!"), false);
            return 0;
        }

        player.sendSystemMessage(
            Component.literal("§aWaypoint '" + name + "' background " + (enabled ? "enabled" : "disabled") + "."),
            false
        );
        return 1;
    }

    /**
     * Runs three checks in order: the waypoint must exist in the caller's list, navigation to it
     * must not already be active, and startNavigation must accept it. Each failure replies and
     * returns 0 before anything changes.
     */
    private static int navigateWaypoint(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        WaypointManager manager = WaypointManager.getOrCreate(ctx.getSource().getServer());

        Waypoint waypoint = manager.getWaypoint(player.getUUID(), name);
        if (waypoint == null) {
            player.sendSystemMessage(Component.literal("§cWaypoint '" + name + "' not found!"), false);
            return 0;
        }

        // Checked by name, so a second request for the same waypoint is refused rather than
        // tracked twice.
        if (WaypointManager.isNavigatingTo(player.getUUID(), name)) {
            player.sendSystemMessage(Component.literal("§cYou are already navigating to '" + name + "'!"), false);
            return 0;
        }

        // A false result is reported with a guess at the navigation limit as its cause.
        boolean started = WaypointManager.startNavigation(player, waypoint, ctx.getSource().getServer());
        if (!started) {
            player.sendSystemMessage(Component.literal("§cFailed to start navigation (limit reached?)."), false);
            return 0;
        }

        player.sendSystemMessage(Component.literal("§aNavigating to '" + name + "' at " +
                formatCoords(waypoint.getPosition())), false);
        return 1;
    }

    /**
     * Works from navigation tracking by name alone and never looks the waypoint up in the saved
     * list.
     */
    private static int cancelOneNavigation(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        boolean stopped = WaypointManager.stopNavigation(player, name);

        if (!stopped) {
            player.sendSystemMessage(Component.literal("§cYou are not navigating to '" + name + "'."), false);
            return 0;
        }
        player.sendSystemMessage(Component.literal("§aStopped navigating to '" + name + "'."), false);
        return 1;
    }

    /**
     * Checking isNavigating first gives an idle player a distinct reply and a 0 result before
     * stopAllNavigation is ever called.
     */
    private static int cancelAllNavigation(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        if (!WaypointManager.isNavigating(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cYou are not navigating to any waypoint."), false);
            return 0;
        }

        WaypointManager.stopAllNavigation(player);
        player.sendSystemMessage(Component.literal("§aAll navigation cancelled."), false);
        return 1;
    }

    /**
     * Only a waypoint from the caller's own list can be shared; its encoded form carries name,
     * position, dimension and color to every player.
     */
    private static int shareWaypoint(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        WaypointManager manager = WaypointManager.getOrCreate(ctx.getSource().getServer());

        Waypoint waypoint = manager.getWaypoint(player.getUUID(), name);
        if (waypoint == null) {
            player.sendSystemMessage(Component.literal("§cWaypoint '" + name + "' not found!"), false);
            return 0;
        }

        broadcastWaypointShare(ctx, player.getName().getString(), name, waypoint.getPosition(), encodeWaypoint(waypoint));
        return 1;
    }

    /**
     * Shares the caller's current position as an unsaved temporary waypoint, and the broadcast
     * offers only a Navigate button, with no Copy.
     */
    private static int shareLocation(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        Vec3 pos = player.position();
        String dim = player.level().dimension().identifier().toString();
        // Temp waypoint is never saved to the player's list; name starts with "location_" so
        // the copy handler tells the player to use /waypoint <name> instead of adding it.
        String uniqueName = "location_" + System.currentTimeMillis() + "_" + player.getUUID().toString().substring(0, 8);
        Waypoint temp = new Waypoint(uniqueName, pos, dim);
        // The generated name holds only letters, digits and underscores, so it passes
        // isValidWaypointName when the click sends it back through decodeWaypoint.
        String data = encodeWaypoint(temp);

        // A click runs the command as the clicking player; because data is read as a greedy
        // string, the colon of the dimension and the commas and pipes all reach decodeWaypoint
        // intact.
        Component nav = Component.literal("Navigate").withStyle(s -> s
                .withColor(ChatFormatting.GREEN)
                .withClickEvent(new ClickEvent.RunCommand("/waypoint_internal navigate " + data))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal("Click to navigate"))));

        // An empty root literal lets each appended piece keep its own style, so the yellow name
        // and the green button do not color each other.
        Component msg = Component.literal("")
                .append(Component.literal(player.getName().getString()).withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(" shared their location: §7["))
                .append(nav)
                .append(Component.literal("§7]\n§7" + formatCoords(pos)));

        // The broadcast reaches every online player, the sender included.
        ctx.getSource().getServer().getPlayerList().broadcastSystemMessage(msg, false);
        return 1;
    }

    /**
     * Registers three commands that chat click events run: cancel and navigate by name for the
     * list buttons, and waypoint_internal for shared data. Their requires predicates accept every
     * source, so a player can also type them directly.
     */
    public static void registerInternal(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Behaves and replies exactly like cancelOneNavigation, under its own literal as the
        // target of the list's Navigating button.
        dispatcher.register(literal("waypoint_internal_cancel")
            .requires(s -> true)
            .then(argument("name", StringArgumentType.word())
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayer();
                    if (player == null) return 0;
                    String name = StringArgumentType.getString(ctx, "name");
                    boolean stopped = WaypointManager.stopNavigation(player, name);
                    if (!stopped) {
                        player.sendSystemMessage(Component.literal("§cYou are not navigating to '" + name + "'."), false);
                        return 0;
                    }
                    player.sendSystemMessage(Component.literal("§aStopped navigating to '" + name + "'."), false);
                    return 1;
                })));

        // Mirrors navigateWaypoint with a shorter failure reply, looking the name up in the
        // clicking player's own list, so a list button only acts on that player's waypoints.
        dispatcher.register(literal("waypoint_internal_nav")
            .requires(s -> true)
            .then(argument("name", StringArgumentType.word())
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayer();
                    if (player == null) return 0;
                    String name = StringArgumentType.getString(ctx, "name");
                    WaypointManager manager = WaypointManager.getOrCreate(ctx.getSource().getServer());
                    Waypoint waypoint = manager.getWaypoint(player.getUUID(), name);
                    if (waypoint == null) {
                        player.sendSystemMessage(Component.literal("§cWaypoint '" + name + "' not found!"), false);
                        return 0;
                    }
                    if (WaypointManager.isNavigatingTo(player.getUUID(), name)) {
                        player.sendSystemMessage(Component.literal("§cYou are already navigating to '" + name + "'!"), false);
                        return 0;
                    }
                    boolean started = WaypointManager.startNavigation(player, waypoint, ctx.getSource().getServer());
                    if (!started) {
                        player.sendSystemMessage(Component.literal("§cFailed to start navigation."), false);
                        return 0;
                    }
                    player.sendSystemMessage(Component.literal("§aNavigating to '" + name + "' at " +
                            formatCoords(waypoint.getPosition())), false);
                    return 1;
                })));

        // navigate decodes the shared data and starts navigation without saving anything; copy
        // decodes it and stores it in the clicking player's list.
        dispatcher.register(literal("waypoint_internal")
            .requires(s -> true)
            .then(literal("navigate")
                .then(argument("data", StringArgumentType.greedyString())
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayer();
                        if (player == null) return 0;
                        String data = StringArgumentType.getString(ctx, "data");
                        // decodeWaypoint returns null for any malformed string, so hand-typed data
                        // gets a reply here instead of an exception.
                        Waypoint waypoint = decodeWaypoint(data);
                        if (waypoint == null) {
                            player.sendSystemMessage(Component.literal("§cInvalid waypoint data!"), false);
                            return 0;
                        }
                        // The decoded waypoint is not in the player's saved list; navigation
                        // targets the decoded data itself.
                        boolean started = WaypointManager.startNavigation(player, waypoint, ctx.getSource().getServer());
                        if (!started) {
                            player.sendSystemMessage(Component.literal("§cFailed to start navigation."), false);
                            return 0;
                        }
                        player.sendSystemMessage(Component.literal("§aNavigating to shared " +
                                (waypoint.getName().startsWith("location_") ? "location" : "waypoint '" + waypoint.getName() + "'")), false);
                        return 1;
                    })))
            .then(literal("copy")
                .then(argument("data", StringArgumentType.greedyString())
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayer();
                        if (player == null) return 0;
                        String data = StringArgumentType.getString(ctx, "data");
                        Waypoint waypoint = decodeWaypoint(data);
                        if (waypoint == null) {
                            player.sendSystemMessage(Component.literal("§cInvalid waypoint data!"), false);
                            return 0;
                        }

                        WaypointManager manager = WaypointManager.getOrCreate(ctx.getSource().getServer());

                        if (waypoint.getName().startsWith("location_")) {
                            player.sendSystemMessage(Component.literal("§eUse §6/waypoint <name> §eto save this location."), false);
                            player.sendSystemMessage(Component.literal("§7Location: " + formatCoords(waypoint.getPosition())), false);
                        } else {
                            // The copy keeps the sender's name, so it is refused when the clicking
                            // player already owns a waypoint with that name, and the existing one
                            // is left untouched.
                            if (manager.getWaypoint(player.getUUID(), waypoint.getName()) != null) {
                                player.sendSystemMessage(Component.literal("§cYou already have a waypoint named '" + waypoint.getName() + "'!"), false);
                                return 0;
                            }
                            // Symbol and background are not part of the encoded string, so the
                            // stored copy does not carry the sender's choices for them.
                            if (manager.addWaypoint(player.getUUID(), waypoint)) {
                                player.sendSystemMessage(Component.literal("§aWaypoint '" + waypoint.getName() + "' added from share!"), false);
                            } else {
                                player.sendSystemMessage(Component.literal("§cFailed to add waypoint (limit reached?)."), false);
                            }
                        }
                        return 1;
                    }))));
    }

    /**
     * Builds one chat line whose Navigate and Copy buttons carry the same encoded data and differ
     * only in the subcommand, then sends it to all players.
     */
    private static void broadcastWaypointShare(CommandContext<CommandSourceStack> ctx,
                                               String sender, String wpName, Vec3 pos, String data) {
        Component nav = Component.literal("Navigate").withStyle(s -> s
                .withColor(ChatFormatting.GREEN)
                .withClickEvent(new ClickEvent.RunCommand("/waypoint_internal navigate " + data))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal("Click to navigate"))));

        Component copy = Component.literal("Copy").withStyle(s -> s
                .withColor(ChatFormatting.AQUA)
                .withClickEvent(new ClickEvent.RunCommand("/waypoint_internal copy " + data))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal("Click to copy to your waypoints"))));

        // The name's aqua comes from the legacy code inside the text, while the bold weight comes
        // from the style.
        Component msg = Component.literal("")
                .append(Component.literal(sender).withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(" shared waypoint: "))
                .append(Component.literal("§b" + wpName).withStyle(ChatFormatting.BOLD))
                .append(Component.literal(" §7["))
                .append(nav)
                .append(Component.literal("§7] ["))
                .append(copy)
                .append(Component.literal("§7]\n§7" + formatCoords(pos)));

        ctx.getSource().getServer().getPlayerList().broadcastSystemMessage(msg, false);
    }

    /**
     * Sends a header and then one clickable row per saved waypoint; an empty list gets a hint and
     * returns 0. Navigation names are fetched once before the loop, so every row's button reflects
     * the state at the moment of listing.
     */
    private static int listWaypoints(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        WaypointManager manager = WaypointManager.getOrCreate(ctx.getSource().getServer());
        List<Waypoint> waypoints = manager.getWaypoints(player.getUUID());

        if (waypoints.isEmpty()) {
            player.sendSystemMessage(Component.literal("§eYou have no waypoints. Create one with §6/waypoint <name>"), false);
            return 0;
        }

        List<String> navigating = WaypointManager.getNavigatingNames(player.getUUID());
        player.sendSystemMessage(Component.literal("§6§l=== Your Waypoints ==="), false);

        for (Waypoint wp : waypoints) {
            boolean isNav = navigating.contains(wp.getName());

            Component navButton;
            // A waypoint already being navigated gets a gray button that cancels it, otherwise a
            // green one that starts navigation, both through the hidden by-name commands.
            if (isNav) {
                navButton = Component.literal("[Navigating]").withStyle(s -> s
                    .withColor(ChatFormatting.GRAY)
                    .withClickEvent(new ClickEvent.RunCommand("/waypoint_internal_cancel " + wp.getName()))
                    .withHoverEvent(new HoverEvent.ShowText(Component.literal("Click to stop navigating"))));
            } else {
                navButton = Component.literal("[Navigate]").withStyle(s -> s
                    .withColor(ChatFormatting.GREEN)
                    .withClickEvent(new ClickEvent.RunCommand("/waypoint_internal_nav " + wp.getName()))
                    .withHoverEvent(new HoverEvent.ShowText(Component.literal("Click to navigate"))));
            }

            // SuggestCommand only fills the chat box, ending in a space, so the player types the
            // value before sending; color and symbol need a value, unlike the buttons that run at
            // once.
            Component colorButton = Component.literal("[Color]").withStyle(s -> s
                .withColor(ChatFormatting.LIGHT_PURPLE)
                .withClickEvent(new ClickEvent.SuggestCommand("/waypoint color " + wp.getName() + " "))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal("Click to change color"))));

            Component symbolButton = Component.literal("[Symbol]").withStyle(s -> s
                .withColor(ChatFormatting.GOLD)
                .withClickEvent(new ClickEvent.SuggestCommand("/waypoint symbol " + wp.getName() + " "))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal("Click to change symbol"))));

            // The button runs background with the inverse of the state at listing time. For home
            // with background on it sends /waypoint background home false, and a second click
            // sends false again because the row is not rebuilt.
            Component bgButton = Component.literal("[BG:" + (wp.hasBackground() ? "on" : "off") + "]").withStyle(s -> s
                .withColor(ChatFormatting.DARK_AQUA)
                .withClickEvent(new ClickEvent.RunCommand("/waypoint background " + wp.getName() + " " + !wp.hasBackground()))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal("Click to toggle background highlight"))));

            Component deleteButton = Component.literal("[Delete]").withStyle(s -> s
                .withColor(ChatFormatting.RED)
                .withClickEvent(new ClickEvent.RunCommand("/waypoint delete " + wp.getName()))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal("Click to delete"))));

            // The symbol is tinted with the waypoint's color converted to an integer, so each
            // marker in the list shows in its own color.
            int colorInt = WaypointManager.colorNameToInt(wp.getColor());
            Component symbol = Component.literal(wp.getSymbol() + " ").withStyle(s -> s.withColor(colorInt));

            player.sendSystemMessage(
                Component.literal("")
                    .append(symbol)
                    .append(Component.literal("§b" + wp.getName()))
                    .append(Component.literal(" §7" + formatCoords(wp.getPosition())))
                    .append(Component.literal(" "))
                    .append(navButton)
                    .append(Component.literal(" "))
                    .append(colorButton)
                    .append(Component.literal(" "))
                    .append(symbolButton)
                    .append(Component.literal(" "))
                    .append(bgButton)
                    .append(Component.literal(" "))
                    .append(deleteButton),
                false
            );
        }
        return 1;
    }

    /**
     * Confirms the waypoint exists first so a missing name gets a reply. stopNavigation runs
     * before removeWaypoint and its result is ignored, because a waypoint that is not being
     * navigated is still deleted.
     */
    private static int deleteWaypoint(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        WaypointManager manager = WaypointManager.getOrCreate(ctx.getSource().getServer());

        if (manager.getWaypoint(player.getUUID(), name) == null) {
            player.sendSystemMessage(Component.literal("§cWaypoint '" + name + "' not found!"), false);
            return 0;
        }

        WaypointManager.stopNavigation(player, name); // Clean up tracking if navigating
        manager.removeWaypoint(player.getUUID(), name);
        player.sendSystemMessage(Component.literal("§aWaypoint '" + name + "' deleted."), false);
        return 1;
    }

    /**
     * Sends a fixed help text; the color and symbol lines are built from the same lists used for
     * validation, so they always match what is accepted.
     */
    private static int showHelp(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;

        player.sendSystemMessage(Component.literal("§6§l=== Waypoint Commands ==="), false);
        player.sendSystemMessage(Component.literal("§e/waypoint <name> [color]  §7Create a waypoint"), false);
        player.sendSystemMessage(Component.literal("§e/waypoint navigate <name>  §7Navigate to a waypoint"), false);
        player.sendSystemMessage(Component.literal("§e/waypoint cancel [name]  §7Cancel navigation (all or specific)"), false);
        player.sendSystemMessage(Component.literal("§e/waypoint color <name> <color>  §7Change waypoint color"), false);
        player.sendSystemMessage(Component.literal("  §7Colors: " + String.join(", ", WaypointManager.VALID_COLORS)), false);
        player.sendSystemMessage(Component.literal("§e/waypoint symbol <name> <symbol>  §7Change waypoint symbol"), false);
        player.sendSystemMessage(Component.literal("  §7Symbols: " + String.join(" ", Waypoint.VALID_SYMBOLS)), false);
        player.sendSystemMessage(Component.literal("§e/waypoint background <name> <true|false>  §7Toggle background highlight"), false);
        player.sendSystemMessage(Component.literal("§e/waypoint scale <1-10>  §7Set waypoint display size"), false);
        player.sendSystemMessage(Component.literal("§e/waypoint list  §7List your waypoints"), false);
        player.sendSystemMessage(Component.literal("§e/waypoint delete <name>  §7Delete a waypoint"), false);
        player.sendSystemMessage(Component.literal("§e/waypoint share [name]  §7Share waypoint or current location"), false);
        player.sendSystemMessage(Component.literal("§e/waypoint help  §7Show this help"), false);
        player.sendSystemMessage(Component.literal(""), false);
        player.sendSystemMessage(Component.literal("§7Shortcuts: §e/wp §7(create), §e/wpn §7(navigate), §e/wpcancel §7(cancel),"), false);
        player.sendSystemMessage(Component.literal("§e/wpc §7(color), §e/wpsym §7(symbol), §e/wpbg §7(background),"), false);
        player.sendSystemMessage(Component.literal("§e/wpscale §7(scale), §e/wpl §7(list), §e/wpd §7(delete), §e/wps §7(share)"), false);
        return 1;
    }

    /**
     * The parser has already limited the value to 1 to 20; the true flag on sendSuccess also
     * relays the confirmation to other operators and the server log.
     */
    private static int setNavLimit(CommandContext<CommandSourceStack> ctx) {
        int limit = IntegerArgumentType.getInteger(ctx, "limit");
        ServerConfig cfg = ServerConfig.getOrCreate(ctx.getSource().getServer());
        cfg.setMaxNavigating(limit);
        ctx.getSource().sendSuccess(() -> Component.literal("§aWaypoint navigation display limit set to " + limit + "."), true);
        return 1;
    }

    /**
     * Flips the ServerConfig setting and, like setNavLimit, relays the confirmation to other
     * operators.
     */
    private static int setArrivalDeletion(CommandContext<CommandSourceStack> ctx) {
        boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
        ServerConfig cfg = ServerConfig.getOrCreate(ctx.getSource().getServer());
        cfg.setArrivalDeletionEnabled(enabled);
        ctx.getSource().sendSuccess(() -> Component.literal("§aWaypoint arrival auto-cancel " + (enabled ? "enabled" : "disabled") + "."), true);
        return 1;
    }

    /**
     * Reads the current settings from ServerConfig and reports them only to the caller, with
     * relaying off.
     */
    private static int showAdminStatus(CommandContext<CommandSourceStack> ctx) {
        ServerConfig cfg = ServerConfig.getOrCreate(ctx.getSource().getServer());
        ctx.getSource().sendSuccess(() -> Component.literal("§6=== Waypoint Admin Status ==="), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§eMax navigating per player: §f" + cfg.getMaxNavigating()), false);
        ctx.getSource().sendSuccess(() -> Component.literal("§eArrival auto-cancel: §f" + cfg.isArrivalDeletionEnabled()), false);
        return 1;
    }

    /**
     * Rounds each axis to a whole number with half-up rounding: (12.5, 64.0, -3.7) becomes (13,
     * 64, -4).
     */
    private static String formatCoords(Vec3 pos) {
        return String.format("(%.0f, %.0f, %.0f)", pos.x, pos.y, pos.z);
    }

    // Format: name|x,y,z|dimension|color

    static String encodeWaypoint(Waypoint waypoint) {
        // Writes each coordinate's full double text, so home at (10.5, 64.0, -3.25) in
        // minecraft:overworld with color red becomes home|10.5,64.0,-3.25|minecraft:overworld|red.
        // Symbol and background are left out.
        return waypoint.getName() + "|" +
               waypoint.getPosition().x + "," +
               waypoint.getPosition().y + "," +
               waypoint.getPosition().z + "|" +
               waypoint.getDimension() + "|" +
               waypoint.getColor();
    }

    /**
     * Rebuilds a waypoint from encodeWaypoint's layout and returns null for any input that fails
     * its checks, so callers only need a null test.
     */
    public static Waypoint decodeWaypoint(String data) {
        // The pipe is escaped because split takes a regular expression. Trailing empty fields are
        // dropped, so home|1,2,3|minecraft:overworld| has three parts and takes the default color.
        String[] parts = data.split("\\|");
        // Name, coordinates and dimension are required, a fourth color part is optional, and any
        // parts after it are ignored.
        if (parts.length < 3) return null;

        String[] coords = parts[1].split(",");
        // Exactly three comma-separated values are needed; 1,2 and 1,2,3,4 both fail.
        if (coords.length != 3) return null;

        // The name must work as an unquoted word, because the same name is later given to word
        // arguments such as those of /waypoint_internal_nav and /waypoint delete.
        if (!isValidWaypointName(parts[0])) return null;

        try {
            // An unknown or missing color falls back to yellow instead of rejecting the whole
            // share.
            String color = parts.length >= 4 ? parts[3] : "yellow";
            if (!WaypointManager.VALID_COLORS.contains(color)) color = "yellow";
            double x = Double.parseDouble(coords[0]);
            double y = Double.parseDouble(coords[1]);
            double z = Double.parseDouble(coords[2]);
            // parseDouble accepts NaN and Infinity, so 1,NaN,3 parses but is rejected here.
            if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) return null;
            return new Waypoint(
                parts[0],
                new Vec3(x, y, z),
                parts[2],
                color
            );
        } catch (NumberFormatException e) {
            // A non-number such as 1,abc,3 ends up here and yields null.
            return null;
        }
    }

    /**
     * Allows only the characters Brigadier accepts in unquoted strings: digits, ASCII letters,
     * underscore, hyphen, dot and plus. "my home" fails at the space, and an empty name fails at
     * once.
     */
    private static boolean isValidWaypointName(String name) {
        if (name.isEmpty()) return false;
        for (int i = 0; i < name.length(); i++) {
            if (!StringReader.isAllowedInUnquotedString(name.charAt(i))) return false;
        }
        return true;
    }
}
