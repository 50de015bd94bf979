// Stand-in for the Fabric loader and API (the host, which no registry serves): only what the mod and the console host call.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    /** Fired at the end of every server tick. */
    public static final Event<EndTick> END_SERVER_TICK = new Event<>();

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
