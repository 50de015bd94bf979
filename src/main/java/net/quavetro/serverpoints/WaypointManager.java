/*
 * Stores each player's waypoint list and display-scale setting in the overworld's saved data, and
 * draws client-only floating text markers that guide a player toward chosen waypoints. The
 * persistent part is reached through getOrCreate, and every mutator calls setDirty so the storage
 * writes the change back. Navigation state is separate: it lives in a static map keyed by player
 * UUID and is never saved. startNavigation spawns a fake text display entity through packets, and
 * tick moves, rescales, hides, respawns or retires each marker. The stop methods send removal
 * packets. Overworld and nether waypoints are converted with 1:8 coordinate scaling, so a marker
 * follows the player between those two dimensions.
 */
package net.quavetro.serverpoints;

import com.mojang.math.Transformation;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Instances hold only the persisted waypoint and scale maps. Every navigation member is static and
 * shared by the whole server process.
 */
public class WaypointManager extends SavedData {

    /**
     * Maps each player UUID to that player's waypoints in insertion order. The lists must be
     * mutable because add and removeIf change them in place, which is why the codec copies each
     * decoded list.
     */
    private Map<UUID, List<Waypoint>> playerWaypoints;
    /**
     * Holds each player's scale setting, kept in the 1 to 10 range by setPlayerScale. A player
     * with no entry reads as 5.
     */
    private Map<UUID, Float> playerScales = new HashMap<>();

    // Codec - passa directament els Maps
    private static final Codec<Map<UUID, List<Waypoint>>> WAYPOINTS_CODEC =
            Codec.unboundedMap(UUIDUtil.AUTHLIB_CODEC, Waypoint.CODEC.listOf());

    private static final Codec<Map<UUID, Float>> PLAYER_SCALES_CODEC =
            Codec.unboundedMap(UUIDUtil.AUTHLIB_CODEC, Codec.FLOAT);

    /**
     * "waypoints" is required but "player_scales" is optional with an empty default, so data saved
     * without scales still loads. Encoding reads both maps straight from the fields.
     */
    public static final Codec<WaypointManager> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    WAYPOINTS_CODEC.fieldOf("waypoints").forGetter(m -> m.playerWaypoints),
                    PLAYER_SCALES_CODEC.optionalFieldOf("player_scales", new HashMap<>()).forGetter(m -> m.playerScales)
            ).apply(instance, (waypoints, scales) -> {
                WaypointManager manager = new WaypointManager();
                manager.playerWaypoints = new HashMap<>();
                // Decoded lists are not assumed to be mutable, so each one is copied into an
                // ArrayList before addWaypoint or removeWaypoint can modify it.
                waypoints.forEach((uuid, list) -> manager.playerWaypoints.put(uuid, new ArrayList<>(list)));
                manager.playerScales.putAll(scales); // restaura el scale
                return manager;
            })
    );

    /**
     * WaypointManager::new supplies an empty manager when the storage holds nothing under this
     * identifier yet.
     */
    private static final SavedDataType<WaypointManager> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("serverpoints", "waypoints"),
            WaypointManager::new,
            CODEC,
            null
    );

    /**
     * addWaypoint refuses a new waypoint once a player's list has reached this size.
     */
    public static final int MAX_WAYPOINTS_PER_PLAYER = 20;

    // MAX DISTANCE FROM THE PLAYER AT WHICH THE DISPLAY IS PLACED
    private static final double DISPLAY_DISTANCE = 50.0;
    // FINISH NAVIGATION AT THIS DISTANCE
    private static final double ARRIVAL_THRESHOLD = 4.0;
    // START SHRINKING THE ICON AT THIS DISTANCE
    private static final double SHRINK_START_DISTANCE = 25.0;
    // MAX SIZE OF THE TEXT DISPLAY ICON
    private static final float MAX_SCALE = 8.0f;
    private static final float MIN_SCALE = 0.5f;
    // SPEED OF Y MOVEMENT
    private static final double Y_FOLLOW_SPEED = 0.3;


    public WaypointManager() {
        this.playerWaypoints = new HashMap<>();
        this.playerScales = new HashMap<>();
    }
    /**
     * Always uses the overworld's data storage, so players in every dimension share one manager.
     * computeIfAbsent creates and registers an empty manager on first use.
     */
    public static WaypointManager getOrCreate(MinecraftServer server) {
        return server.getLevel(Level.OVERWORLD)
                .getDataStorage()
                .computeIfAbsent(TYPE);
    }

    /**
     * Returns false and changes nothing when the list is already full. Names are not checked for
     * duplicates, so two waypoints with the same name can coexist.
     */
    public boolean addWaypoint(UUID playerId, Waypoint waypoint) {
        List<Waypoint> list = playerWaypoints.computeIfAbsent(playerId, k -> new ArrayList<>());
        if (list.size() >= MAX_WAYPOINTS_PER_PLAYER) return false;
        list.add(waypoint);
        setDirty();
        return true;
    }

    /**
     * Removes every waypoint whose name matches case-insensitively, not just the first. It marks
     * the data dirty whenever the player has a list, even if nothing matched, and gives no sign of
     * whether anything was removed.
     */
    public void removeWaypoint(UUID playerId, String name) {
        List<Waypoint> waypoints = playerWaypoints.get(playerId);
        if (waypoints != null) {
            waypoints.removeIf(wp -> wp.getName().equalsIgnoreCase(name));
            setDirty();
        }
    }

    /**
     * Only the first case-insensitive name match is recoloured. Returns false for an unknown
     * player or name. The string is stored as given, and colorNameToInt later turns any unknown
     * name into yellow.
     */
    public boolean updateWaypointColor(UUID playerId, String name, String color) {
        List<Waypoint> waypoints = playerWaypoints.get(playerId);
        if (waypoints == null) return false;
        for (Waypoint wp : waypoints) {
            if (wp.getName().equalsIgnoreCase(name)) {
                wp.setColor(color);
                setDirty();
                return true;
            }
        }
        return false;
    }

    /**
     * Same first-match rule as updateWaypointColor. The symbol is later shown as the first line of
     * the marker text.
     */
    public boolean updateWaypointSymbol(UUID playerId, String name, String symbol) {
        List<Waypoint> waypoints = playerWaypoints.get(playerId);
        if (waypoints == null) return false;
        for (Waypoint wp : waypoints) {
            if (wp.getName().equalsIgnoreCase(name)) {
                wp.setSymbol(symbol);
                setDirty();
                return true;
            }
        }
        return false;
    }

    /**
     * Same first-match rule. The flag chooses between the two background colours in
     * buildDummyDisplay.
     */
    public boolean updateWaypointBackground(UUID playerId, String name, boolean background) {
        List<Waypoint> waypoints = playerWaypoints.get(playerId);
        if (waypoints == null) return false;
        for (Waypoint wp : waypoints) {
            if (wp.getName().equalsIgnoreCase(name)) {
                wp.setBackground(background);
                setDirty();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a fresh list, so callers cannot change the stored size or order. The Waypoint
     * objects are shared, however, so changing one directly skips setDirty.
     */
    public List<Waypoint> getWaypoints(UUID playerId) {
        return new ArrayList<>(playerWaypoints.getOrDefault(playerId, new ArrayList<>()));
    }

    /**
     * Searches a copy, returns the first case-insensitive match, or null if there is none.
     */
    public Waypoint getWaypoint(UUID playerId, String name) {
        return getWaypoints(playerId).stream()
                .filter(wp -> wp.getName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }


    public void setPlayerScale(UUID playerId, float scale) {
        // Clamps into 1 to 10, so 0 is stored as 1 and 12 as 10.
        scale = Math.max(1.0f, Math.min(10.0f, scale));
        playerScales.put(playerId, scale);
        setDirty();
    }

    public float getPlayerScale(UUID playerId) {
        return playerScales.getOrDefault(playerId, 5.0f);
    }


    /**
     * Maps the 1 to 10 setting linearly onto 1 to 8. A setting of 1 gives 1, 10 gives 8, and the
     * default 5 gives 1 + 4 × 7 / 9 ≈ 4.11. tickNavEntry uses this value as an upper cap on the
     * marker's scale.
     */
    public float getPlayerVisualScale(UUID playerId) {
        float userScale = getPlayerScale(playerId);
        return 1.0f + ((userScale - 1.0f) * 7.0f / 9.0f);
    }

    // ─── Dummy display tracking ───────────────────────────────────────────────

    private static class NavigationEntry {
        /**
         * Per-marker state for one active navigation. The waypoint reference is fixed, while the
         * entity id and position fields change as the marker is respawned or moved.
         */
        final Waypoint waypoint;
        /**
         * Id of the client-only entity. It is replaced with a fresh id whenever the marker is
         * respawned after hiding or a dimension change.
         */
        int fakeEntityId;
        /**
         * Dimension id the marker was last spawned in. When the player's dimension differs,
         * tickNavEntry respawns the marker.
         */
        String lastWorld;
        /**
         * Smoothed height, used only while the waypoint is more than DISPLAY_DISTANCE away.
         */
        double currentDisplayY;
        /**
         * Last position sent to the client. Comparing against it decides whether this tick's
         * update gets an interpolation duration.
         */
        Vec3 lastDisplayPos;
        /**
         * While true, tick skips this entry, and fakeEntityId refers to an entity already removed
         * on the client.
         */
        boolean hidden = false; // true when waypoint is in another dimension than player

        // Clau única per waypoint (per si tens més d'un amb el mateix nom en diferents posicions)
        private final String uniqueKey;

        NavigationEntry(Waypoint waypoint, int fakeEntityId, String lastWorld, Vec3 startPos) {
            this.waypoint = waypoint;
            this.fakeEntityId = fakeEntityId;
            this.lastWorld = lastWorld;
            this.currentDisplayY = startPos.y;
            this.lastDisplayPos = startPos;
            this.uniqueKey = generateUniqueKey(waypoint);
        }

        /**
         * Joins the name, the exact coordinates and the dimension. Unlike matchesName, this
         * comparison is case-sensitive, and two waypoints with the same name at different
         * positions count as different navigations.
         */
        private static String generateUniqueKey(Waypoint wp) {
            return wp.getName() + "|" + wp.getPosition().x + "," + wp.getPosition().y + "," + wp.getPosition().z + "|" + wp.getDimension();
        }

        public boolean matchesWaypoint(Waypoint other) {
            if (other == null) return false;
            return uniqueKey.equals(generateUniqueKey(other));
        }

        public boolean matchesName(String name) {
            return waypoint.getName().equalsIgnoreCase(name);
        }
    }

    /**
     * Kept only in memory, so navigations are lost when the process ends. Each list keeps start
     * order, which startNavigation relies on to evict the oldest entry first.
     */
    private static final Map<UUID, List<NavigationEntry>> activeNavigations = new HashMap<>();


    // Allocate a fake entity id that won't collide with real ones
    private static int fakeEntityIdCounter = Integer.MAX_VALUE - 10000;

    /**
     * Counts down from Integer.MAX_VALUE - 10000, so each call returns a new id. Ids are never
     * reused.
     */
    private static int nextFakeEntityId() {
        return fakeEntityIdCounter--;
    }

    // ─── Navigation start/stop ────────────────────────────────────────────────

    public static boolean startNavigation(ServerPlayer player, Waypoint waypoint, MinecraftServer server) {
        List<NavigationEntry> entries = activeNavigations.computeIfAbsent(player.getUUID(), k -> new ArrayList<>());

        // Refuses to start when an entry with the same unique key is already active.
        if (entries.stream().anyMatch(e -> e.matchesWaypoint(waypoint))) {
            return false;
        }

        ServerConfig cfg = ServerConfig.getOrCreate(server);
        // Evicts from the front, oldest first, until there is room for one more. For example, with
        // a maximum of 3 and 3 active, index 0 is removed and its marker destroyed.
        while (entries.size() >= cfg.getMaxNavigating()) {
            NavigationEntry oldest = entries.remove(0);
            sendDestroyPacket(player, oldest.fakeEntityId);
        }

        int fakeId = nextFakeEntityId();
        boolean isCrossDim = !player.level().dimension().identifier().toString().equals(waypoint.getDimension());
        // The first spawn uses MAX_SCALE and a distance of 0, so the label reads "0m" until the
        // next tick sends real values. An unlinked dimension is only hidden once tick runs.
        Vec3 spawnPos = computeDisplayPos(player, waypoint);
        sendSpawnPackets(player, fakeId, spawnPos, waypoint, 0, isCrossDim);

        entries.add(new NavigationEntry(waypoint, fakeId, player.level().dimension().identifier().toString(), spawnPos));
        return true;
    }

    /**
     * Stops only the first entry whose name matches case-insensitively. The player's list is
     * dropped once it is empty, so isNavigating stays accurate.
     */
    public static boolean stopNavigation(ServerPlayer player, String waypointName) {
        List<NavigationEntry> entries = activeNavigations.get(player.getUUID());
        if (entries == null) return false;

        Iterator<NavigationEntry> it = entries.iterator();
        while (it.hasNext()) {
            NavigationEntry e = it.next();
            if (e.matchesName(waypointName)) {
                sendDestroyPacket(player, e.fakeEntityId);
                it.remove();
                if (entries.isEmpty()) activeNavigations.remove(player.getUUID());
                return true;
            }
        }
        return false;
    }

    /**
     * Same as the name variant, but matches by exact unique key, so it picks out one waypoint
     * among several that share a name.
     */
    public static boolean stopNavigation(ServerPlayer player, Waypoint waypoint) {
        List<NavigationEntry> entries = activeNavigations.get(player.getUUID());
        if (entries == null) return false;

        Iterator<NavigationEntry> it = entries.iterator();
        while (it.hasNext()) {
            NavigationEntry e = it.next();
            if (e.matchesWaypoint(waypoint)) {
                sendDestroyPacket(player, e.fakeEntityId);
                it.remove();
                if (entries.isEmpty()) activeNavigations.remove(player.getUUID());
                return true;
            }
        }
        return false;
    }

    public static void stopAllNavigation(ServerPlayer player) {
        // Removes the player's whole list from the map first, then sends a destroy packet for each
        // marker in it.
        List<NavigationEntry> entries = activeNavigations.remove(player.getUUID());
        if (entries == null) return;
        for (NavigationEntry e : entries) {
            sendDestroyPacket(player, e.fakeEntityId);
        }
    }

    /**
     * Treats an absent list and an empty list alike as not navigating.
     */
    public static boolean isNavigating(UUID playerId) {
        List<NavigationEntry> e = activeNavigations.get(playerId);
        return e != null && !e.isEmpty();
    }

    public static boolean isNavigatingTo(UUID playerId, String waypointName) {
        List<NavigationEntry> entries = activeNavigations.get(playerId);
        if (entries == null) return false;
        return entries.stream().anyMatch(e -> e.matchesName(waypointName));
    }

    /**
     * Case-insensitive, so it can return several waypoints that share a name.
     */
    public static List<Waypoint> getNavigatingWaypointsByName(UUID playerId, String name) {
        List<NavigationEntry> entries = activeNavigations.get(playerId);
        if (entries == null) return List.of();
        return entries.stream()
                .filter(e -> e.matchesName(name))
                .map(e -> e.waypoint)
                .toList();
    }

    public static List<String> getNavigatingNames(UUID playerId) {
        List<NavigationEntry> entries = activeNavigations.get(playerId);
        if (entries == null) return List.of();
        return entries.stream().map(e -> e.waypoint.getName()).toList();
    }

    // ─── Tick ─────────────────────────────────────────────────────────────────

    public static void tick(MinecraftServer server) {
        ServerConfig cfg = ServerConfig.getOrCreate(server);

        // Explicit iterators let players and entries be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, List<NavigationEntry>>> playerIt = activeNavigations.entrySet().iterator();
        while (playerIt.hasNext()) {
            Map.Entry<UUID, List<NavigationEntry>> playerEntry = playerIt.next();
            UUID playerId = playerEntry.getKey();
            List<NavigationEntry> entries = playerEntry.getValue();

            // A player who is no longer online loses every navigation. No destroy packet is sent,
            // because there is no connection to send it on.
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            if (player == null) {
                playerIt.remove();
                continue;
            }

            Iterator<NavigationEntry> navIt = entries.iterator();
            while (navIt.hasNext()) {
                NavigationEntry entry = navIt.next();
                Vec3 playerPos = player.position();
                Vec3 waypointPos = entry.waypoint.getPosition();
                String playerDim = player.level().dimension().identifier().toString();
                String waypointDim = entry.waypoint.getDimension();

                // ── Mundos distintos: ocultar display pero NUNCA borrar el waypoint ──
                boolean sameOrLinked = playerDim.equals(waypointDim)
                        || (playerDim.equals("minecraft:overworld") && waypointDim.equals("minecraft:the_nether"))
                        || (playerDim.equals("minecraft:the_nether") && waypointDim.equals("minecraft:overworld"));
                // Overworld and nether count as linked and use scaled coordinates. Any other
                // pairing, such as an overworld player with an end waypoint, destroys the marker
                // once and keeps the entry hidden.
                if (!sameOrLinked) {
                    if (!entry.hidden) {
                        sendDestroyPacket(player, entry.fakeEntityId);
                        entry.hidden = true;
                    }
                    // NO borrar nunca — solo ocultar
                    continue;
                }

                // ── Ha tornat al mateix món: ressuscitar si estava ocult ──
                if (entry.hidden) {
                    // The old entity was removed on the client, so a new id is allocated. This
                    // tick only spawns the marker with a "0m" label, and movement resumes on the
                    // next tick.
                    entry.hidden = false;
                    entry.fakeEntityId = nextFakeEntityId();
                    entry.lastWorld = playerDim;
                    Vec3 spawnPos = computeDisplayPos(player, entry.waypoint);
                    entry.currentDisplayY = spawnPos.y;
                    entry.lastDisplayPos = spawnPos;
                    sendSpawnPackets(player, entry.fakeEntityId, spawnPos, entry.waypoint, 0,
                            !playerDim.equals(waypointDim));
                    continue;
                }

                // ── Arribat al waypoint ──
                if (cfg.isArrivalDeletionEnabled()) {
                    // Arrival only counts in the waypoint's own dimension, using raw coordinates,
                    // so a linked-dimension marker never ends a navigation. Within 4 blocks the
                    // player gets a message and the entry is removed. With deletion disabled, the
                    // marker stays and shrinks to MIN_SCALE.
                    if (playerDim.equals(waypointDim) && playerPos.distanceTo(waypointPos) <= ARRIVAL_THRESHOLD) {
                        player.sendSystemMessage(Component.literal("§aYou have reached waypoint '" + entry.waypoint.getName() + "'!"), false);
                        sendDestroyPacket(player, entry.fakeEntityId);
                        navIt.remove();
                        continue;
                    }
                }

                tickNavEntry(player, entry);
            }

            // Drops the player's list once every entry has arrived.
            if (entries.isEmpty()) playerIt.remove();
        }
    }

    private static void tickNavEntry(ServerPlayer player, NavigationEntry entry) {
        // Uses the dimension-adjusted position, so the marker follows a nether waypoint with x and
        // z multiplied by 8 while the player is in the overworld.
        Vec3 waypointPos = getEffectiveWaypointPos(player, entry.waypoint);
        Vec3 playerFeet = player.position();

        double dx = waypointPos.x - playerFeet.x;
        double dy = waypointPos.y - playerFeet.y;
        double dz = waypointPos.z - playerFeet.z;
        // For example, a waypoint 30 blocks east and 40 blocks up gives trueDistance 50 and hDist
        // 30.
        double trueDistance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double hDist = Math.sqrt(dx * dx + dz * dz);

        // 3D unit vector toward waypoint
        Vec3 dir3d = trueDistance > 0.01
                ? new Vec3(dx / trueDistance, dy / trueDistance, dz / trueDistance)
                : new Vec3(0, 1, 0);

        // Horizontal direction (for XZ positioning)
        Vec3 hDir;
        // The waypoint is straight above or below the player, so the player's horizontal look
        // direction is used to place the marker.
        if (hDist < 0.01) {
            Vec3 look = player.getLookAngle();
            hDir = new Vec3(look.x, 0, look.z).normalize();
        } else {
            hDir = new Vec3(dx / hDist, 0, dz / hDist);
        }

        // XZ position: place display horizontally in direction of waypoint
        double placeDist = Math.min(DISPLAY_DISTANCE, hDist < 0.01 ? trueDistance * 0.9 : hDist * 0.9);

        // The marker sits at 90% of the horizontal distance, capped at 50 blocks. An hDist of 30
        // puts it 27 blocks out, and an hDist of 200 puts it 50 blocks out.
        double newY;


        // Within 50 blocks the marker sits exactly at the waypoint's height. Farther away, the
        // target height is where the 3D direction reaches 50 blocks from the feet, and Y closes
        // 30% of the gap each tick: current 70 with target 80 gives 73.
        if (trueDistance <= DISPLAY_DISTANCE) {
            newY = waypointPos.y;
        } else {
            double projectedY = playerFeet.y + (dir3d.y * DISPLAY_DISTANCE);
            newY = entry.currentDisplayY + (projectedY - entry.currentDisplayY) * Y_FOLLOW_SPEED;

        }
        entry.currentDisplayY = newY;
        Vec3 displayPos = new Vec3(
                playerFeet.x + hDir.x * placeDist,
                newY,
                playerFeet.z + hDir.z * placeDist
        );

        // Calculate scale
        float scale;
        // At 25 blocks or more the scale is 8, and at 4 or less it is 0.5. In between, t = (d − 4)
        // / 21 is raised to 0.7. For example, d = 14.5 gives t = 0.5, then 0.616, so the scale is
        // about 5.12.
        if (trueDistance >= SHRINK_START_DISTANCE) {
            scale = MAX_SCALE;
        } else if (trueDistance <= ARRIVAL_THRESHOLD) {
            scale = MIN_SCALE;
        } else {
            // Curva exponencial perquè la diferència sigui més visible
            float t = (float)((trueDistance - ARRIVAL_THRESHOLD) / (SHRINK_START_DISTANCE - ARRIVAL_THRESHOLD));
            t = (float) Math.pow(t, 0.7); // exponent < 1 accentua la corba a prop
            scale = MIN_SCALE + t * (MAX_SCALE - MIN_SCALE);
        }
        // Aplica el scale personalitzat del jugador
        WaypointManager manager = WaypointManager.getOrCreate(player.level().getServer());
        // The player's visual scale caps the result. With the default of about 4.11, a distant
        // marker shows at 4.11 rather than 8.
        float playerVisualScale = manager.getPlayerVisualScale(player.getUUID());
        scale = Math.min(scale, playerVisualScale);
        scale = Math.max(0.25f, scale);

        boolean isCrossDim = !player.level().dimension().identifier().toString().equals(entry.waypoint.getDimension());
        String currentWorld = player.level().dimension().identifier().toString();
        // Moving between linked dimensions replaces the entity at the newly computed position. The
        // spawn uses MAX_SCALE, so the computed scale only takes effect on the next tick.
        if (!entry.lastWorld.equals(currentWorld)) {
            // Recrear immediatament
            sendDestroyPacket(player, entry.fakeEntityId);
            entry.fakeEntityId = nextFakeEntityId();
            entry.lastWorld = currentWorld;
            entry.currentDisplayY = displayPos.y;
            entry.lastDisplayPos = displayPos;
            sendSpawnPackets(player, entry.fakeEntityId, displayPos, entry.waypoint, trueDistance, isCrossDim);
            return;
        }


        // Si no s'ha mogut, sense interpolació
        double movedDist = displayPos.distanceTo(entry.lastDisplayPos);
        // The interpolation duration controls how the client blends transformation changes such as
        // scale. A still marker gets 0 so nothing is blended.
        int interpTicks = movedDist > 0.01 ? 1 : 0; // 0 = teleport instantani si no es mou
        entry.lastDisplayPos = displayPos;

        ServerLevel world = player.level();
        // The entity is only constructed to produce metadata values and is never added to the
        // world.
        Display.TextDisplay dummy = buildDummyDisplay(world, displayPos, entry.waypoint, trueDistance, scale, isCrossDim, player.getUUID(), interpTicks);

        // Bundle: teleport + data en el mateix packet
        ClientboundTeleportEntityPacket teleport = new ClientboundTeleportEntityPacket(
                entry.fakeEntityId,
                new PositionMoveRotation(displayPos, Vec3.ZERO, 0f, 0f),
                Set.of(),
                false
        );
        ClientboundSetEntityDataPacket data = new ClientboundSetEntityDataPacket(
                entry.fakeEntityId,
                dummy.getEntityData().getNonDefaultValues()
        );
        // The bundle makes the client apply the move and the new metadata together in one batch.
        player.connection.send(new ClientboundBundlePacket(List.of(teleport, data)));
    }

    // ─── Packet helpers ───────────────────────────────────────────────────────

    private static void sendSpawnPackets(ServerPlayer player, int fakeId, Vec3 pos, Waypoint waypoint, double distance, boolean isCrossDim) {
        ServerLevel world = player.level();
        // Uses the overload that sets a 3-tick interpolation duration.
        Display.TextDisplay dummy = buildDummyDisplay(world, pos, waypoint, distance, MAX_SCALE, isCrossDim, player.getUUID());
        // Only this player's connection receives the spawn, so no other player sees the marker.
        ClientboundAddEntityPacket spawn = new ClientboundAddEntityPacket(
                fakeId,
                dummy.getUUID(),
                pos.x, pos.y, pos.z,
                0f, 0f,
                EntityType.TEXT_DISPLAY,
                0,
                Vec3.ZERO,
                0.0
        );
        ClientboundSetEntityDataPacket data = new ClientboundSetEntityDataPacket(fakeId, dummy.getEntityData().getNonDefaultValues());
        player.connection.send(new ClientboundBundlePacket(List.of(spawn, data)));
    }

    private static void sendDestroyPacket(ServerPlayer player, int fakeId) {
        player.connection.send(new ClientboundRemoveEntitiesPacket(fakeId));
    }

    private static Display.TextDisplay buildDummyDisplay(ServerLevel world, Vec3 pos,
                                                         Waypoint waypoint, double distance, float scale, boolean isCrossDim, UUID playerId) {
        return buildDummyDisplay(world, pos, waypoint, distance, scale, isCrossDim, playerId, 3);
    }

    private static Display.TextDisplay buildDummyDisplay(ServerLevel world, Vec3 pos,
                                                         Waypoint waypoint, double distance, float scale, boolean isCrossDim, UUID playerId, int interpTicks) {

        // Built on the real level, but never spawned in it.
        Display.TextDisplay d = new Display.TextDisplay(EntityType.TEXT_DISPLAY, world);
        d.setPos(pos);
        // CENTER billboarding turns the text to face the viewer from any angle.
        d.setBillboardConstraints(Display.BillboardConstraints.CENTER);
        d.setViewRange(2.0f);
        d.setFlags((byte) 0x02);
        // The ARGB background is mostly opaque black when the waypoint has a background, and faint
        // black otherwise.
        int bgColor = waypoint.hasBackground() ?
                0xB0000000 : 0x16000000;
        d.setBackgroundColor(bgColor);
        d.setLineWidth(200);
        // A byte of -1 equals 0xFF, which means the text is fully opaque.
        d.setTextOpacity((byte) -1);
        d.setTransformationInterpolationDuration(interpTicks);
        d.setTransformationInterpolationDelay(0);
        d.setText(buildDisplayText(waypoint, distance, isCrossDim));
        d.setTransformation(buildTransformation(scale));

        // Sets the glowing flag on the marker.
        d.setGlowingTag(true);
        return d;
    }

    /**
     * Builds three lines: the symbol in the waypoint's colour, the name in white (or purple with a
     * tag in another dimension), and the distance rounded to whole metres, so 27.6 shows as "28m".
     */
    private static Component buildDisplayText(Waypoint waypoint, double distance, boolean isCrossDim) {
        int color = colorNameToInt(waypoint.getColor());

        Component nameText;
        if (isCrossDim) {
            nameText = Component.literal(waypoint.getName() + " §5[Other Dimension]")
                    .withStyle(s -> s.withColor(0xAA00FF));
        } else {
            nameText = Component.literal(waypoint.getName())
                    .withStyle(s -> s.withColor(0xFFFFFF));
        }

        return Component.empty()
                .append(Component.literal(waypoint.getSymbol() + "\n")
                        .withStyle(s -> s.withColor(color)))
                .append(nameText)
                .append(Component.literal("\n" + String.format("%.0fm", distance))
                        .withStyle(s -> s.withColor(0xFFFFFF)));
    }

    /**
     * Applies only uniform scaling, with identity rotations and zero translation.
     */
    private static Transformation buildTransformation(float scale) {
        Vector3f translation = new Vector3f(0f, 0f, 0f);
        Quaternionf rotation = new Quaternionf(0f, 0f, 0f, 1f);
        Vector3f scaleVec = new Vector3f(scale, scale, scale);
        return new Transformation(translation, rotation, scaleVec, new Quaternionf(0f, 0f, 0f, 1f));
    }

    // ─── Position helpers ─────────────────────────────────────────────────────

    private static Vec3 computeDisplayPos(ServerPlayer player, Waypoint waypoint) {
        // Uses the same placement as tickNavEntry but without Y smoothing. Its result seeds
        // currentDisplayY and lastDisplayPos whenever a marker is spawned.
        Vec3 waypointPos = getEffectiveWaypointPos(player, waypoint);
        Vec3 playerFeet = player.position();

        double dx = waypointPos.x - playerFeet.x;
        double dy = waypointPos.y - playerFeet.y;
        double dz = waypointPos.z - playerFeet.z;
        double trueDist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double hDist = Math.sqrt(dx * dx + dz * dz);

        Vec3 dir3d = trueDist > 0.01 ? new Vec3(dx / trueDist, dy / trueDist, dz / trueDist) : new Vec3(0, 1, 0);
        Vec3 hDir = hDist > 0.01 ? new Vec3(dx / hDist, 0, dz / hDist) :
                player.getLookAngle().multiply(1, 0, 1).normalize();

        double placeDist = Math.min(DISPLAY_DISTANCE, hDist < 0.01 ? trueDist * 0.9 : hDist * 0.9);
        double displayY = trueDist <= DISPLAY_DISTANCE ? waypointPos.y
                : playerFeet.y + (dir3d.y * DISPLAY_DISTANCE);

        return new Vec3(playerFeet.x + hDir.x * placeDist, displayY, playerFeet.z + hDir.z * placeDist);
    }

    // Coordenades nether: 1:8 respecte overworld
    private static Vec3 getEffectiveWaypointPos(ServerPlayer player, Waypoint waypoint) {
        // From the overworld, a nether waypoint at x=100, z=-40 maps to 800, -320; the reverse
        // divides by 8. Y is never scaled, and any other pairing returns the stored position
        // unchanged.
        String playerDim = player.level().dimension().identifier().toString();
        String waypointDim = waypoint.getDimension();
        Vec3 wp = waypoint.getPosition();

        if (playerDim.equals("minecraft:overworld") && waypointDim.equals("minecraft:the_nether")) {
            return new Vec3(wp.x * 8.0, wp.y, wp.z * 8.0);
        }
        if (playerDim.equals("minecraft:the_nether") && waypointDim.equals("minecraft:overworld")) {
            return new Vec3(wp.x / 8.0, wp.y, wp.z / 8.0);
        }
        return wp;
    }

    // ─── Color helpers ────────────────────────────────────────────────────────

    public static final List<String> VALID_COLORS = List.of(
            "red", "orange", "yellow", "green", "aqua", "blue", "purple", "pink", "white"
    );

    public static int colorNameToInt(String name) {
        // Matching is case-insensitive. Any name not listed, including ones outside VALID_COLORS,
        // falls back to the same value as "yellow".
        return switch (name.toLowerCase()) {
            case "red" -> 0xFF4444;
            case "orange" -> 0xFF8800;
            case "yellow" -> 0xFFFF00;
            case "green" -> 0x44FF44;
            case "aqua" -> 0x44FFFF;
            case "blue" -> 0x4444FF;
            case "purple" -> 0xAA00FF;
            case "pink" -> 0xFF44BB;
            case "white" -> 0xFFFFFF;
            default -> 0xFFFF00;
        };
    }
}
