// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        this.server = server;
        this.dimension = dimension;
        this.dataStorage = dataStorage;
    }

    @Override
    public ResourceKey<Level> dimension() { return dimension; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public MinecraftServer getServer() { return server; }
}
