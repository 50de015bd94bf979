package net.quavetro.serverpoints;

import consolehost.ConsoleHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/** Runs the mod in the console host, as the README starts it, on a fresh world; lines are typed as on the console. */
abstract class HostTest {
    @TempDir
    Path world;
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    ConsoleHost host;

    @BeforeEach
    void startHost() throws Exception {
        restart();
    }

    /** A new host on the same world; its first tick drops the navigation of players who are not online. */
    String restart() throws Exception {
        output.reset();
        host = new ConsoleHost(world, new PrintStream(output, true, StandardCharsets.UTF_8));
        host.handle("tick");
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Types the lines and returns what the host printed for them. */
    String run(String... lines) {
        output.reset();
        for (String line : lines) host.handle(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    static void assertHas(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), () -> "missing <" + part + "> in:\n" + out);
    }

    static void assertLacks(String out, String part) {
        assertTrue(!out.contains(part), () -> "unexpected <" + part + "> in:\n" + out);
    }

    /** The entity id of the first display spawned in out. */
    static int spawnedId(String out) {
        Matcher m = Pattern.compile("spawn text_display id=(\\d+)").matcher(out);
        if (!m.find()) fail("no display spawned in:\n" + out);
        return Integer.parseInt(m.group(1));
    }
}
