/*
 * Pins down the rules the waypoint jobs rest on: the share-string decoder, checks on colours,
 * symbols, names and argument ranges, the per-player caps, eviction under the navigation limit,
 * arrival, dimension changes, Nether scaling and operator-only admin access. The decoder checks
 * call WaypointCommand's static encodeWaypoint and decodeWaypoint directly; the rest type lines
 * into the shared HostTest host and inspect what it prints.
 */
package net.quavetro.serverpoints;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import static net.quavetro.serverpoints.WaypointCommand.decodeWaypoint;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** The rules, branches and error paths that the jobs rest on. */
class WaypointRulesTest extends HostTest {

    @Test
    void decodeRefusesMalformedShares() {
        // Each malformed share decodes to null: no dimension, two coordinates, a non-number, NaN,
        // a slash in the name, an empty name.
        assertNull(decodeWaypoint("home|1,2,3"));
        assertNull(decodeWaypoint("home|1,2|minecraft:overworld"));
        assertNull(decodeWaypoint("home|1,x,3|minecraft:overworld"));
        assertNull(decodeWaypoint("home|NaN,2,3|minecraft:overworld"));
        assertNull(decodeWaypoint("ho/me|1,2,3|minecraft:overworld"));
        assertNull(decodeWaypoint("|1,2,3|minecraft:overworld"));
        // The copy click handler answers a share that fails to decode with the invalid-data reply.
        assertHas(run("bob /waypoint_internal copy home|1,2|minecraft:overworld"), "Invalid waypoint data!");
    }

    @Test
    void decodeKeepsWhatEncodeWroteAndFallsBackToYellow() {
        // Encoding and then decoding keeps the name, fractional coordinates, dimension and colour.
        Waypoint shared = decodeWaypoint(WaypointCommand.encodeWaypoint(
                new Waypoint("cave", new Vec3(1.5, 64, -3.25), "minecraft:the_nether", "red")));
        assertEquals("cave", shared.getName());
        assertEquals(-3.25, shared.getPosition().z);
        assertEquals("minecraft:the_nether", shared.getDimension());
        assertEquals("red", shared.getColor());
        // An unknown colour, or none at all, decodes as yellow.
        assertEquals("yellow", decodeWaypoint("home|1,2,3|minecraft:overworld|mauve").getColor());
        assertEquals("yellow", decodeWaypoint("home|1,2,3|minecraft:overworld").getColor());
    }

    @Test
    void refusesInvalidColoursSymbolsAndUnknownNames() {
        run("alice /wp home");
        String colours = "Invalid color! Valid: red, orange, yellow, green, aqua, blue, purple, pink, white";
        // The same list of colours answers a bad colour both at creation and at recolouring.
        assertHas(run("alice /wp base mauve"), colours);
        assertHas(run("alice /wpc home mauve"), colours);
        assertHas(run("alice /wpsym home X"), "Invalid symbol! Valid: ♦ ★ ☠ ⚑ ⚔ ⛏ ♥ ▲ ● ✦");
        assertHas(run("alice /wpc base red"), "Waypoint 'base' not found!");
        assertHas(run("alice /wpn base"), "Waypoint 'base' not found!");
        assertHas(run("alice /wpd base"), "Waypoint 'base' not found!");
        // The refused create with mauve added no waypoint named base.
        assertLacks(run("alice /wpl"), "base");
    }

    @Test
    void refusesDuplicateNames() {
        run("alice /wp home");
        // Duplicates are found regardless of case, and the copy handler refuses them too.
        assertHas(run("alice /wp HOME"), "Waypoint 'HOME' already exists!");
        assertHas(run("alice /waypoint_internal copy home|1,2,3|minecraft:overworld"),
                "You already have a waypoint named 'home'!");
    }

    @Test
    void capsEachPlayerAtTwentyWaypoints() {
        // Waypoints w0 to w19 fill alice's cap of twenty, so the next create or copy is refused
        // and tower never appears.
        for (int i = 0; i < 20; i++) run("alice /wp w" + i);
        assertHas(run("alice /wp w20"), "You already have the maximum number of waypoints (20).");
        assertHas(run("alice /waypoint_internal copy tower|30.0,12.0,-40.0|minecraft:overworld|purple"),
                "You already have the maximum number of waypoints (20).");
        assertLacks(run("alice /wpl"), "tower");
        // The cap is per player: bob can still create w20.
        assertHas(run("bob /wp w20"), "Waypoint 'w20' created");
    }

    @Test
    void navigationLimitEvictsTheOldest() {
        // With the limit at 2, navigating to a third waypoint removes the display of the first, a,
        // leaving b and c.
        run("/waypointadmin navlimit 2", "alice /wp a", "alice /wp b", "alice /wp c");
        String a = run("alice /wpn a");
        run("alice /wpn b");
        assertHas(run("alice /wpn c"), "remove id=[" + spawnedId(a) + "]", "Navigating to 'c'");
        assertHas(run("suggest alice /wpcancel "), "suggestions: [b, c]");
        // Navigating again to a waypoint already being navigated is refused.
        assertHas(run("alice /wpn c"), "You are already navigating to 'c'!");
    }

    @Test
    void arrivalEndsNavigationOnlyWhenEnabledAndInTheWaypointsDimension() {
        run("alice /wp home", "tp alice 10 64 0", "alice /wpn home");
        // With auto-cancel off, standing 2 blocks from home only moves the display.
        String disabled = run("tp alice 2 64 0", "tick");
        assertLacks(disabled, "reached");
        assertHas(disabled, "move id=");
        run("/waypointadmin arrival true");
        // With auto-cancel on, standing at x=0 in the Nether does not count as arrival, because
        // home is in the Overworld.
        assertLacks(run("tp alice 0 64 0 minecraft:the_nether", "tick"), "reached");
        // Back in the Overworld 2 blocks away, arrival is reported and the display removed, and
        // the navigation ends, so cancel then finds nothing.
        assertHas(run("tp alice 2 64 0 minecraft:overworld", "tick"), "You have reached waypoint 'home'!", "remove id=");
        assertHas(run("alice /wpcancel"), "You are not navigating to any waypoint.");
    }

    @Test
    void otherDimensionHidesTheDisplayAndReturnRespawnsIt() {
        run("alice /wp home", "tp alice 100 64 0");
        int first = spawnedId(run("alice /wpn home"));
        // Two ticks in a dimension other than the waypoint's remove the display only once and
        // print no bundle line.
        String away = run("tp alice 0 64 0 minecraft:the_end", "tick", "tick");
        // split with limit -1 keeps trailing empty strings, so the piece count minus one equals
        // the number of remove lines for the first id.
        assertEquals(1, away.split("remove id=\\[" + first + "]", -1).length - 1, away);
        assertLacks(away, "bundle:");
        String back = run("tp alice 100 64 0 minecraft:overworld", "tick");
        // Returning spawns a display with a new id, which the next tick moves.
        assertNotEquals(first, spawnedId(back));
        assertHas(run("tick"), "move id=" + spawnedId(back));
    }

    @Test
    void netherAndOverworldPositionsScaleOneToEight() {
        run("tp alice 800 64 0", "alice /wp far", "tp alice 5 64 0 minecraft:the_nether", "alice /wp cave");
        // A tp without a dimension keeps the Nether; far, at Overworld x=800, counts there as
        // 800/8 = 100 m, with the display at x=50.
        assertHas(run("tp alice 0 64 0", "alice /wpn far", "tick"),
                "to (50.00, 64.00, 0.00)", "text=\"♦ / far [Other Dimension] / 100m\"");
        run("alice /wpcancel");
        // cave, at Nether x=5, counts in the Overworld as 5×8 = 40 m, with the display at x=36.
        assertHas(run("tp alice 0 64 0 minecraft:overworld", "alice /wpn cave", "tick"),
                "to (36.00, 64.00, 0.00)", "text=\"♦ / cave [Other Dimension] / 40m\"");
    }

    @Test
    void waypointAdminIsForOperatorsAndTheConsole() {
        // A player who is not an operator gets Unknown command for the admin command.
        assertHas(run("alice /waypointadmin status"), "[alice] Unknown command");
        // After op the command works, and the console's status shows the limit alice set.
        assertHas(run("op alice", "alice /waypointadmin navlimit 3"), "[alice] Waypoint navigation display limit set to 3.");
        assertHas(run("/waypointadmin status"), "[console] Max navigating per player: 3");
    }

    @Test
    void refusesArgumentsOutOfRange() {
        // The bounds are 1 to 10 for scale, at most 20 for navlimit, and true or false for the
        // background flag.
        assertHas(run("alice /wpscale 0"), "Integer must not be less than 1, found 0");
        assertHas(run("alice /waypoint scale 11"), "Integer must not be more than 10, found 11");
        assertHas(run("/waypointadmin navlimit 21"), "Integer must not be more than 20, found 21");
        assertHas(run("alice /wp home", "alice /wpbg home maybe"), "Invalid bool, expected true or false but found 'maybe'");
    }
}
