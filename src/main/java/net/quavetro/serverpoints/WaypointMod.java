/*
 * Hooks the mod into the Fabric server: it adds its commands each time the command tree is built,
 * and forwards the end of every server tick to WaypointManager.tick.
 */
package net.quavetro.serverpoints;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;

public class WaypointMod implements ModInitializer {

    public static final String MOD_ID = "waypointmod";

    @Override
    public void onInitialize() {
        // The callback supplies the dispatcher each time commands are registered, so all three
        // registrations go inside it rather than running once here.
        CommandRegistrationCallback.EVENT.register((CommandDispatcher<CommandSourceStack> dispatcher,
                CommandBuildContext registryAccess, Commands.CommandSelection environment) -> {
            WaypointCommand.register(dispatcher);
            InternalWaypointCommand.register(dispatcher);
            WaypointCommand.registerAdminCommands(dispatcher);
        });

        // The handler runs after each server tick, receiving the running server.
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);
    }

    private void onServerTick(MinecraftServer server) {
        WaypointManager.tick(server);
    }
}
