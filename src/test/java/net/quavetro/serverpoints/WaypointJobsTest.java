/*
 * Drives each player and console job of the waypoint mod end to end through the console host. Each
 * test types lines as a player (a name, then a slash command) or as the console (a bare slash
 * command), then checks the printed output for replies, click buttons and the spawn, move and
 * remove lines of display entities. Every run call within a test shares the host and temporary
 * world from HostTest, so state carries over from one call to the next, and spawnedId ties a later
 * move or remove line to the display an earlier navigate spawned. A few tests stop the host and
 * read waypoints.json, or restart on the same world, to check what is persisted.
 */
package net.quavetro.serverpoints;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** One short test a job, typed into the console host as a player or the console would. */
class WaypointJobsTest extends HostTest {

    @Test
    void loadingRegistersTheCommandsAndTheTickHandler() throws Exception {
        // restart() clears the output before building the new host, so the load message must
        // appear in what it returns.
        assertHas(restart(), "Loaded mod waypointmod");
        // suggest, followed by a player and a partial input, asks for completions; each of the
        // three names shows a command was registered.
        assertHas(run("suggest alice /waypoint_"), "waypoint_create", "waypoint_list", "waypoint_internal");
        String out = run("alice /wp home", "tp alice 100 64 0", "alice /wpn home", "tick");
        // A move line for the id that /wpn spawned, printed after tick, shows the tick handler is
        // running.
        assertHas(out, "move id=" + spawnedId(out));
    }

    @Test
    void createsWaypointsAtThePlayersPosition() {
        // Without a tp the player stands at (0, 64, 0); every create form places the waypoint at
        // the current position, a colour typed in any case is echoed lower-case, and yellow is
        // used when none is given.
        String out = run("alice /waypoint home", "tp alice 10 70 -5", "alice /waypoint_create base RED",
                "alice /wp mine blue", "alice /wpl");
        // ♦ is the symbol a new waypoint starts with.
        assertHas(out, "Waypoint 'home' created at (0, 64, 0) [color: yellow]",
                "Waypoint 'base' created at (10, 70, -5) [color: red]",
                "Waypoint 'mine' created at (10, 70, -5) [color: blue]", "♦ mine (10, 70, -5)");
    }

    @Test
    void listsWaypointsWithTheirButtons() {
        run("alice /wp home");
        // Each button prints as its label followed by <runs …> or <suggests …> and the command it
        // carries; with the background off, the BG button runs the toggle to true.
        assertHas(run("alice /waypoint list"), "=== Your Waypoints ===",
                "♦ home (0, 64, 0) [Navigate]<runs /waypoint_internal_nav home> [Color]<suggests /waypoint color home >"
                        + " [Symbol]<suggests /waypoint symbol home > [BG:off]<runs /waypoint background home true>"
                        + " [Delete]<runs /waypoint delete home>");
        assertHas(run("alice /wpl"), "[Delete]<runs /waypoint delete home>");
    }

    @Test
    void deletesWaypointsAndTheirDisplay() {
        run("alice /wp home", "alice /wp base");
        // Navigate first so the delete has a display to remove; spawnedId(nav) gives its id.
        String nav = run("alice /wpn home");
        assertHas(run("alice /waypoint delete home"), "remove id=[" + spawnedId(nav) + "]", "Waypoint 'home' deleted.");
        // Names match regardless of case, while the reply echoes the name as typed.
        assertHas(run("alice /wpd BASE"), "Waypoint 'BASE' deleted.");
        assertHas(run("alice /wpl"), "You have no waypoints.");
    }

    @Test
    void recoloursWaypoints() throws Exception {
        run("alice /wp home");
        assertHas(run("alice /waypoint color home RED"), "Waypoint 'home' color set to red.");
        assertHas(run("alice /wpc home aqua"), "Waypoint 'home' color set to aqua.");
        // After stop, the world's waypoints.json holds the last colour set, aqua.
        run("stop");
        assertHas(Files.readString(world.resolve("data/serverpoints/waypoints.json")), "\"color\": \"aqua\"");
    }

    @Test
    void changesSymbols() {
        run("alice /wp home");
        // A list line begins with the waypoint's symbol, so the change shows there.
        assertHas(run("alice /waypoint symbol home ★", "alice /wpl"), "Waypoint 'home' symbol set to ★.", "★ home (0, 64, 0)");
        assertHas(run("alice /wpsym home ☠", "alice /wpl"), "Waypoint 'home' symbol set to ☠.", "☠ home (0, 64, 0)");
    }

    @Test
    void togglesTheBackground() {
        run("alice /wp home");
        // With the background on, the list button runs the toggle back to false and a newly
        // spawned display carries the background value 0xB0000000.
        assertHas(run("alice /waypoint background home true", "alice /wpl", "alice /wpn home"),
                "Waypoint 'home' background enabled.", "[BG:on]<runs /waypoint background home false>",
                "background=0xB0000000");
        assertHas(run("alice /wpbg home false", "alice /wpl"), "Waypoint 'home' background disabled.", "[BG:off]");
    }

    @Test
    void scaleCapsTheDisplaysSize() {
        // The player is 100 blocks from the waypoint: the default gives scale 4.11 on the next
        // tick, setting 1 gives 1.00 and setting 10 gives 8.00.
        run("alice /wp home", "tp alice 100 64 0", "alice /wpn home");
        assertHas(run("tick"), "scale=4.11");
        assertHas(run("alice /waypoint scale 1", "tick"), "Waypoint scale set to 1 (1=small, 10=large)", "scale=1.00");
        assertHas(run("alice /wpscale 10", "tick"), "scale=8.00");
    }

    @Test
    void navigatingSpawnsADisplay() {
        run("alice /wp a", "alice /wp b", "alice /wp c", "tp alice 100 64 0");
        // With the player at x=100 and the waypoint at x=0, the display spawns at x=50 and reads
        // 0m; the tick test shows a tick putting the real distance in the text.
        assertHas(run("alice /waypoint navigate a"), "spawn text_display id=", "at (50.00, 64.00, 0.00)",
                "text=\"♦ / a / 0m\"", "Navigating to 'a' at (0, 64, 0)");
        assertHas(run("alice /wpn b"), "spawn text_display id=", "Navigating to 'b' at (0, 64, 0)");
        // waypoint_internal_nav is the command the list's Navigate button runs.
        assertHas(run("alice /waypoint_internal_nav c"), "spawn text_display id=", "Navigating to 'c' at (0, 64, 0)");
        // While navigating, a waypoint's list button reads [Navigating] and runs the internal
        // cancel for it.
        assertHas(run("alice /wpl"), "[Navigating]<runs /waypoint_internal_cancel a>");
    }

    @Test
    void cancelsOneOrAllNavigations() {
        run("alice /wp a", "alice /wp b", "alice /wp c");
        String a = run("alice /wpn a");
        String b = run("alice /wpn b");
        String c = run("alice /wpn c");
        // A cancel by name, whether through /waypoint cancel or the internal form, removes only
        // that waypoint's display.
        assertHas(run("alice /waypoint cancel a"), "remove id=[" + spawnedId(a) + "]", "Stopped navigating to 'a'.");
        assertHas(run("alice /waypoint_internal_cancel b"), "remove id=[" + spawnedId(b) + "]", "Stopped navigating to 'b'.");
        // Cancel with no name removes every remaining display, here only c's.
        assertHas(run("alice /waypoint cancel"), "remove id=[" + spawnedId(c) + "]", "All navigation cancelled.");
        String again = run("alice /wpn a");
        assertHas(run("alice /wpcancel"), "remove id=[" + spawnedId(again) + "]", "All navigation cancelled.");
        // Once nothing is being navigated, naming a waypoint gives the not-navigating reply.
        assertHas(run("alice /wpcancel a"), "You are not navigating to 'a'.");
    }

    @Test
    void tickingMovesTheDisplayTowardTheWaypoint() {
        run("alice /wp home", "tp alice 200 64 0");
        String out = run("alice /wpn home", "tick");
        // After the first tick the display sits at x=150 for a player at x=200, and the text
        // carries the 200m distance.
        assertHas(out, "move id=" + spawnedId(out) + " to (150.00, 64.00, 0.00)", "text=\"♦ / home / 200m\"");
        // At x=20 the display moves to x=2.00 with 20m, and this move reports interpolation=1.
        assertHas(run("tp alice 20 64 0", "tick"), " to (2.00, 64.00, 0.00)", "text=\"♦ / home / 20m\"", "interpolation=1");
    }

    @Test
    void sharesAWaypointWithEveryPlayer() {
        run("bob /wph", "alice /wp home red");
        // Shared data is name|x,y,z|dimension|colour, with the coordinates as decimals; the
        // Navigate and Copy buttons both carry it.
        String data = "home|0.0,64.0,0.0|minecraft:overworld|red";
        String line = " alice shared waypoint: home [Navigate<runs /waypoint_internal navigate " + data
                + ">] [Copy<runs /waypoint_internal copy " + data + ">]";
        // Both alice and bob receive the share, each line prefixed with the receiver's name, and
        // the output also holds the rounded position.
        assertHas(run("alice /waypoint share home"), "[alice]" + line, "[bob]" + line, "(0, 64, 0)");
        assertHas(run("alice /wps home"), "[bob]" + line);
    }

    @Test
    void sharesTheCurrentLocation() {
        run("bob /wph", "tp alice 5 70 5");
        // A location share carries a name starting with location_, the player's coordinates and
        // the colour yellow.
        assertHas(run("alice /waypoint share"),
                "[bob] alice shared their location: [Navigate<runs /waypoint_internal navigate location_",
                "|5.0,70.0,5.0|minecraft:overworld|yellow>]", "(5, 70, 5)");
        assertHas(run("alice /wps"), "[bob] alice shared their location: [Navigate<runs /waypoint_internal navigate location_");
    }

    @Test
    void clickHandlersNavigateToAndCopyEncodedWaypoints() {
        String data = "home|100.0,64.0,0.0|minecraft:overworld|red";
        // bob has no waypoint named home, yet both click handlers act on the encoded data
        // directly.
        assertHas(run("bob /waypoint_internal navigate " + data), "spawn text_display id=",
                "Navigating to shared waypoint 'home'");
        assertHas(run("bob /waypoint_internal copy " + data, "bob /wpl"),
                "Waypoint 'home' copied to your waypoints!", "home (100, 64, 0)");
    }

    @Test
    void showsTheHelp() {
        assertHas(run("alice /waypoint help"), "[alice] === Waypoint Commands ===",
                "/waypoint share [name]  Share waypoint or current location");
        assertHas(run("alice /wph"), "[alice] === Waypoint Commands ===");
    }

    @Test
    void operatorsTuneTheLimits() {
        // Lines without a player name run as the console, whose replies are prefixed [console].
        assertHas(run("/waypointadmin navlimit 2", "/waypointadmin arrival true", "/waypointadmin status"),
                "[console] Waypoint navigation display limit set to 2.", "[console] Waypoint arrival auto-cancel enabled.",
                "[console] Max navigating per player: 2", "[console] Arrival auto-cancel: true");
    }

    @Test
    void waypointsScalesAndSettingsSurviveARestart() throws Exception {
        // The tp to the Nether makes cave a waypoint of that dimension; stop writes everything
        // before the file is read.
        run("alice /wp home red", "alice /wpsym home ★", "alice /wpbg home true", "tp alice 10 64 0 minecraft:the_nether",
                "alice /wp cave", "alice /wpscale 1", "/waypointadmin navlimit 1", "/waypointadmin arrival true", "stop");
        assertHas(Files.readString(world.resolve("data/serverpoints/waypoints.json")),
                "\"color\": \"red\"", "\"dimension\": \"minecraft:the_nether\"");
        restart();
        assertHas(run("alice /wpl"), "★ home (0, 64, 0)", "[BG:on]", "♦ cave (10, 64, 0)");
        assertHas(run("/waypointadmin status"), "Max navigating per player: 1", "Arrival auto-cancel: true");
        // After restart, scale setting 1 still gives 1.00 at 100 blocks, where the default gave
        // 4.11, and home keeps its background.
        assertHas(run("tp alice 100 64 0", "alice /wpn home", "tick"), "scale=1.00", "background=0xB0000000");
    }

    @Test
    void suggestsOwnNamesNavigatingNamesColoursAndSymbols() {
        run("alice /wp home", "alice /wp hill", "alice /wp base", "alice /wpn hill");
        // Navigate suggests your own names by prefix, in creation order; cancel suggests only
        // hill, the one being navigated.
        assertHas(run("suggest alice /wpn h"), "suggestions: [home, hill]");
        assertHas(run("suggest alice /waypoint navigate b"), "suggestions: [base]");
        assertHas(run("suggest alice /wpcancel "), "suggestions: [hill]");
        assertHas(run("suggest alice /waypoint color home b"), "suggestions: [blue]");
        // An empty last word lists every symbol, in a fixed order.
        assertHas(run("suggest alice /wpsym home "), "suggestions: [♦, ★, ☠, ⚑, ⚔, ⛏, ♥, ▲, ●, ✦]");
    }
}
