// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A server with the overworld, the nether and the end, whose saved data lives under the world folder. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(Path worldFolder) {
        for (ResourceKey<Level> key : new ResourceKey[] {Level.OVERWORLD, Level.NETHER, Level.END}) {
            Path folder = key == Level.OVERWORLD ? worldFolder
                    : worldFolder.resolve("dimensions").resolve(key.identifier().namespace()).resolve(key.identifier().path());
            levels.put(key, new ServerLevel(this, key, new DimensionDataStorage(folder.resolve("data"))));
        }
    }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public PlayerList getPlayerList() { return playerList; }

    /** Writes every dirty saved data of every level. */
    public void saveAll() {
        levels.values().forEach(level -> level.getDataStorage().save());
    }
}
