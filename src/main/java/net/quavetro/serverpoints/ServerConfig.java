/*
 * Holds server-wide waypoint settings as saved data in the overworld's data storage, so one copy
 * serves every dimension. The settings are a cap on navigations and an arrival-deletion switch.
 * Each setter marks the data dirty so the change is written on the next save.
 */
package net.quavetro.serverpoints;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class ServerConfig extends SavedData {

    private int maxNavigating = 5;
    private boolean arrivalDeletionEnabled = false;

    /**
     * Missing fields load as 3 and true, unlike the 5 and false of a freshly created config.
     * Loaded values are assigned directly, so the minimum of 1 in setMaxNavigating is not applied
     * on load.
     */
    public static final Codec<ServerConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("max_navigating", 3).forGetter(ServerConfig::getMaxNavigating),
            Codec.BOOL.optionalFieldOf("arrival_deletion_enabled", true).forGetter(ServerConfig::isArrivalDeletionEnabled)
    ).apply(instance, (maxNav, arrivalDel) -> {
        ServerConfig cfg = new ServerConfig();
        cfg.maxNavigating = maxNav;
        cfg.arrivalDeletionEnabled = arrivalDel;
        return cfg;
    }));

    private static final SavedDataType<ServerConfig> TYPE =
            new SavedDataType<>(
                    Identifier.fromNamespaceAndPath("serverpoints", "waypoint_server_config"),
                    ServerConfig::new,
                    CODEC,
                    null
            );

    public static ServerConfig getOrCreate(MinecraftServer server) {
        // computeIfAbsent returns the stored config, loading it or building one with
        // ServerConfig::new on first use.
        return server.getLevel(Level.OVERWORLD).getDataStorage().computeIfAbsent(TYPE);
    }

    public int getMaxNavigating() {
        return maxNavigating;
    }

    public void setMaxNavigating(int max) {
        // For example, 0 or -3 become 1, while 7 stays 7.
        this.maxNavigating = Math.max(1, max);  // at least 1
        this.setDirty();
    }

    public boolean isArrivalDeletionEnabled() {
        return arrivalDeletionEnabled;
    }

    public void setArrivalDeletionEnabled(boolean enabled) {
        this.arrivalDeletionEnabled = enabled;
        this.setDirty();
    }
}
