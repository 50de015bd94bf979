// Stand-in for the Minecraft server and the Fabric loader (the host, which no registry serves): the console
// host that starts the mod. It loads the mod from fabric.mod.json, registers its commands, and reads lines:
//   <player> /<command>                    run a command as that player (joins on first mention, overworld 0 64 0)
//   /<command>                             run a command as the server console
//   tp <player> <x> <y> <z> [<dimension>]  move a player, e.g. to minecraft:the_nether
//   op <player>                            make the player an operator
//   tick [<n>]                             run n server ticks (END_SERVER_TICK), 1 by default
//   suggest <player> /<partial command>    print the completions offered for the partial input
//   stop                                   save and exit (end of input does the same)
package consolehost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.math.Transformation;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ConsoleHost {
    private final MinecraftServer server;
    private final PrintStream out;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<ServerTickEvents.EndTick> tickListeners;
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();

    public ConsoleHost(Path worldFolder, PrintStream out) throws Exception {
        this.server = new MinecraftServer(worldFolder);
        this.out = out;
        // Only the listeners of the mods loaded here: a JVM may start more than one host.
        int commandsBefore = CommandRegistrationCallback.EVENT.listeners().size();
        int ticksBefore = ServerTickEvents.END_SERVER_TICK.listeners().size();
        for (URL url : Collections.list(ConsoleHost.class.getClassLoader().getResources("fabric.mod.json"))) {
            loadMod(url);
        }
        List<CommandRegistrationCallback> commands = CommandRegistrationCallback.EVENT.listeners();
        for (CommandRegistrationCallback listener : commands.subList(commandsBefore, commands.size())) {
            // Every listener gets an empty build context and always the dedicated selection; a
            // Minecraft server passes its registry access and the selection that matches how it
            // runs.
            listener.register(dispatcher, new CommandBuildContext() {}, Commands.CommandSelection.DEDICATED);
        }
        List<ServerTickEvents.EndTick> ticks = ServerTickEvents.END_SERVER_TICK.listeners();
        tickListeners = ticks.subList(ticksBefore, ticks.size());
    }

    private void loadMod(URL descriptor) throws Exception {
        JsonObject mod;
        try (var reader = new InputStreamReader(descriptor.openStream(), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints != null && entrypoints.has("main")) {
            // Each main entry must be a plain class name, and entries run in file order; the
            // Fabric loader also accepts an object entry with an adapter and a value, on which
            // getAsString fails here.
            for (JsonElement entry : entrypoints.getAsJsonArray("main")) {
                Class<?> type = Class.forName(entry.getAsString());
                ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
        out.println("Loaded mod " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
    }

    /** Handles one console line; false once the host has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    stop();
                    return false;
                }
                case "tick" -> {
                    int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    // A tick here only calls the end-of-tick listeners of the mods loaded in this
                    // host, n times in a row; a Minecraft server tick also fires the start-of-tick
                    // event and advances its worlds.
                    for (int i = 0; i < n; i++) tickListeners.forEach(l -> l.onEndTick(server));
                }
                case "op" -> {
                    player(words[1]).setOperator(true);
                    out.println(words[1] + " is now an operator");
                }
                case "tp" -> {
                    ServerLevel level = words.length > 5
                            ? server.getLevel(new ResourceKey<>(Identifier.parse(words[5])))
                            : player(words[1]).level();
                    if (level == null) throw new IllegalArgumentException("No dimension " + words[5]);
                    Vec3 pos = new Vec3(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                    player(words[1]).teleportTo(level, pos);
                    out.println(words[1] + " is now in " + level.dimension().identifier() + " at " + format(pos));
                }
                case "suggest" -> {
                    String partial = line.substring(line.indexOf('/') + 1);
                    out.println("[" + words[1] + "] suggestions: "
                            + dispatcher.getCompletionSuggestions(partial, source(player(words[1]))));
                }
                default -> {
                    if (line.startsWith("/")) {
                        run(null, line.substring(1));
                    } else if (words.length > 1 && words[1].startsWith("/")) {
                        run(player(words[0]), line.substring(line.indexOf('/') + 1));
                    } else {
                        out.println("Unknown line: " + line);
                    }
                }
            }
        } catch (RuntimeException e) {
            out.println("Error: " + e);
        }
        return true;
    }

    /** Saves every dirty saved data. */
    public void stop() {
        server.saveAll();
        out.println("Saved and stopped");
    }

    private void run(ServerPlayer player, String command) {
        try {
            dispatcher.execute(command, source(player));
        } catch (CommandSyntaxException e) {
            out.println("[" + (player == null ? "console" : nameOf(player)) + "] " + e.getMessage());
        }
    }

    private CommandSourceStack source(ServerPlayer player) {
        if (player == null) {
            return new CommandSourceStack(server, null, new PermissionSet(PermissionLevel.GAMEMASTERS),
                    message -> print("console", message));
        }
        PermissionLevel level = player.isOperator() ? PermissionLevel.GAMEMASTERS : PermissionLevel.ALL;
        return new CommandSourceStack(server, player, new PermissionSet(level), message -> print(nameOf(player), message));
    }

    private ServerPlayer player(String name) {
        return players.computeIfAbsent(name, n -> {
            // A new player starts at a fixed point in the overworld, and the join is only printed
            // to the console; a Minecraft server places a new player at the world spawn and sends
            // the join message to every player.
            ServerPlayer player = new ServerPlayer(n, server.getLevel(Level.OVERWORLD), new Vec3(0, 64, 0),
                    received -> print(n, received));
            server.getPlayerList().getPlayers().add(player);
            out.println(n + " joined the game");
            return player;
        });
    }

    private static String nameOf(ServerPlayer player) {
        return player.getName().getString();
    }

    private void print(String name, Object received) {
        out.println("[" + name + "] " + describe(received).replace("\n", "\n[" + name + "]   "));
    }

    /** A message as plain text with each click event beside its text, or a packet readably. */
    private static String describe(Object received) {
        if (received instanceof Component component) {
            return render(component).replaceAll("§.", "");
        }
        if (received instanceof ClientboundBundlePacket bundle) {
            return "bundle:" + bundle.packets().stream().map(p -> "\n  " + describe(p)).collect(Collectors.joining());
        }
        if (received instanceof ClientboundAddEntityPacket spawn) {
            return "spawn " + spawn.type().name() + " id=" + spawn.id() + " at " + format(new Vec3(spawn.x(), spawn.y(), spawn.z()));
        }
        if (received instanceof ClientboundTeleportEntityPacket move) {
            return "move id=" + move.id() + " to " + format(move.change().position());
        }
        if (received instanceof ClientboundRemoveEntitiesPacket remove) {
            return "remove id=" + Arrays.toString(remove.entityIds());
        }
        if (received instanceof ClientboundSetEntityDataPacket data) {
            Map<String, Object> values = new LinkedHashMap<>();
            data.packedItems().forEach(v -> values.put(v.name(), v.value()));
            Transformation transformation = (Transformation) values.get("transformation");
            return "data id=" + data.id()
                    + " text=\"" + ((Component) values.get("text")).getString().replaceAll("§.", "").replace("\n", " / ") + "\""
                    + " scale=" + String.format("%.2f", transformation.scale().x)
                    + " background=" + String.format("0x%08X", (Integer) values.get("background"))
                    + " interpolation=" + values.get("interpolation");
        }
        return String.valueOf(received);
    }

    private static String render(Component component) {
        StringBuilder text = new StringBuilder(component.text());
        ClickEvent click = component.getStyle().clickEvent();
        if (click instanceof ClickEvent.RunCommand run) text.append("<runs ").append(run.command()).append(">");
        if (click instanceof ClickEvent.SuggestCommand suggest) text.append("<suggests ").append(suggest.command()).append(">");
        component.getSiblings().forEach(sibling -> text.append(render(sibling)));
        return text.toString();
    }

    private static String format(Vec3 pos) {
        return String.format("(%.2f, %.2f, %.2f)", pos.x, pos.y, pos.z);
    }

    public static void main(String[] args) throws Exception {
        Path world = Path.of(args.length > 0 ? args[0] : System.getProperty("world", "world"));
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        ConsoleHost host = new ConsoleHost(world, out);
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (echo) out.println("> " + line);
            if (!host.handle(line)) return;
        }
        host.stop();
    }
}
