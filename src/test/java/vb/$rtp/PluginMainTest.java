/*
 * Runs the plugin inside StandInServer, which loads it from plugin.yml and enables it in a fresh
 * temporary folder before each test, then checks the console and chat lines it prints. Commands
 * are sent as text such as "Steve /rtp", and "tick n" advances time so that delayed tasks run. The
 * last three tests call PluginMain's static helpers directly.
 */
package vb.$rtp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class PluginMainTest {
	@TempDir
	File folder;
	/**
	 * Collects every line the server prints.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	StandInServer server;

	@BeforeEach
	void enable() throws Exception {
		server = new StandInServer(folder, new PrintStream(out, true, "UTF-8"));
	}

	/**
	 * Clears the buffer after reading, so each call sees only what was printed since the previous
	 * call.
	 */
	String output() throws Exception {
		String text = out.toString("UTF-8");
		out.reset();
		return text;
	}

	@Test
	void enablePrintsTheBannerAndMakesRtpAvailable() throws Exception {
		String expected = "";
		for (String line : new String[] {"&aThe plugin has been enabled!", "&6---------------------------", "&aMade by &cNolan&a!", "&6---------------------------"})
			expected += "[tick 0] console: &f[&bRTP&f] &7>> " + line + "\n";
		// The expected text is written with '&' and turned into the section sign before comparing.
		// It shows tick 0 because enabling happens before any tick command.
		assertEquals(expected.replace('&', '\u00a7'), output());
		assertTrue(new File(folder, "plugins/RTP").isDirectory());
	}

	@Test
	void rtpTeleportsAndProtectsForTwoHundredTicks() throws Exception {
		server.dispatch("Steve /rtp");
		StandInServer.StandInPlayer steve = server.players.get("Steve");
		Location at = steve.getLocation();
		assertSame(server.world, at.getWorld());
		assertEquals(256, at.getY());
		// X and Z must fall in [-10000, 10000).
		assertTrue(at.getX() >= -10000 && at.getX() < 10000 && at.getZ() >= -10000 && at.getZ() < 10000);
		assertTrue(steve.invulnerable);
		// The back-reference \1 makes the particles appear at exactly the coordinates of the
		// teleport.
		assertTrue(output().matches("(?s).*teleported to( X \\S+ Y 256.0 Z \\S+)\n.*You have been teleported!\n.*sees 1000 EXPLOSION_HUGE at\\1\n"));
		// Protection should last 200 ticks: a warning at tick 100, still invulnerable at 199, and
		// vulnerable at 200.
		server.dispatch("tick 100");
		assertTrue(output().matches("\\[tick 100] Steve: .*Invulnerability ends in 5 seconds\n"));
		server.dispatch("tick 99");
		assertTrue(steve.invulnerable);
		server.dispatch("tick 1");
		assertFalse(steve.invulnerable);
		assertTrue(output().endsWith("You are now vulnerable!\n"));
		// Once the period ends, /rtp must work again.
		server.dispatch("Steve /rtp");
		assertTrue(output().contains("You have been teleported!"));
	}

	@Test
	void rtpIsIgnoredFromTheConsoleTheNetherAndDuringAnotherPlayersPeriod() throws Exception {
		// Any command line creates Alex at 0, 64, 0. Its reply is thrown away by output() below.
		server.dispatch("Alex /spawn");
		// The lambda gives a world whose environment is NETHER.
		server.players.get("Alex").teleport(new Location(() -> World.Environment.NETHER, 0, 64, 0));
		Location start = server.players.get("Alex").getLocation();
		output();
		// dispatch returns true for the console, yet nothing may be printed.
		assertTrue(server.dispatch("console /rtp"));
		server.dispatch("Alex /rtp");
		assertEquals("", output());
		server.dispatch("Steve /rtp");
		assertTrue(output().contains("You have been teleported!"));
		server.dispatch("Alex /rtp");
		// assertSame proves Alex was never teleported, not even to an equal Location.
		assertSame(start, server.players.get("Alex").getLocation());
		assertEquals("", output());
	}

	@Test
	void createListReadsArraysCollectionsIteratorsAndSingleObjects() {
		// An int array is boxed element by element, so it equals a list of Integers 1 and 2.
		assertEquals(Arrays.asList(1, 2), PluginMain.createList(new int[] {1, 2}));
		assertEquals(Arrays.asList("a"), PluginMain.createList(Collections.singleton("a")));
		assertEquals(Arrays.asList("a", "b"), PluginMain.createList(Arrays.asList("a", "b").iterator()));
		// A single object becomes a one-element list.
		assertEquals(Arrays.asList("a"), PluginMain.createList("a"));
		assertThrows(NullPointerException.class, () -> PluginMain.createList(null));
	}

	@Test
	void checkEqualsComparesNumbersByValueAndNeverMatchesNull() {
		// Integer 1 and Double 1.0 must match even though Integer.equals(Double) is false.
		assertTrue(PluginMain.checkEquals(1, 1.0));
		assertFalse(PluginMain.checkEquals("a", "b"));
		assertFalse(PluginMain.checkEquals(null, 1));
		assertFalse(PluginMain.checkEquals(1, null));
	}

	@Test
	void createResourceFileCopiesOnlyWhenAbsent() throws Exception {
		// createResourceFile takes no folder, so it must write into the plugins/RTP folder set up
		// in enable().
		Path file = new File(folder, "plugins/RTP/plugin.yml").toPath();
		PluginMain.createResourceFile("plugin.yml");
		assertTrue(new String(Files.readAllBytes(file)).contains("main: vb.$rtp.PluginMain"));
		// Overwriting the copy shows that a second call leaves an existing file untouched.
		Files.write(file, "changed".getBytes());
		PluginMain.createResourceFile("plugin.yml");
		assertEquals("changed", new String(Files.readAllBytes(file)));
	}
}
