// Stand-in for a Minecraft server.
package standin;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
	public final World world = () -> World.Environment.NORMAL;
	public final Map<String, StandInPlayer> players = new HashMap<>();
	public final JavaPlugin plugin;
	private final PrintStream out;
	private final ConsoleCommandSender console;
	private final Map<String, Object> commands;
	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
	private long tick;

	public StandInServer(File folder, PrintStream out) throws Exception {
		this.out = out;
		console = message -> print("console", message);
		Bukkit.setServer(this);
		Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		File plugins = new File(folder, "plugins");
		plugins.mkdirs();
		// Builds and enables the plugin directly, without Bukkit's loader. Its data folder becomes
		// plugins/ plus the name from plugin.yml.
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(plugins, (String) description.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), System.out);
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine())
			server.dispatch(in.nextLine());
		server.plugin.onDisable();
	}

	public boolean dispatch(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("tick")) {
			for (long end = tick + Long.parseLong(words[1]); tick < end;) {
				tick++;
				while (!tasks.isEmpty() && tasks.firstKey() <= tick)
					tasks.pollFirstEntry().getValue().forEach(Runnable::run);
			}
			return true;
		}
		// An unknown name becomes a new player at 0, 64, 0 rather than an error.
		CommandSender sender = words[0].equals("console") ? console : players.computeIfAbsent(words[0], StandInPlayer::new);
		String name = words[1].substring(1);
		if (!commands.containsKey(name)) {
			sender.sendMessage("Unknown command: " + name);
			return false;
		}
		return plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, 2, words.length));
	}

	private void print(String who, String what) {
		out.println("[tick " + tick + "] " + who + ": " + what);
	}

	private static String at(Location location) {
		return String.format(" X %.1f Y %.1f Z %.1f", location.getX(), location.getY(), location.getZ());
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	/**
	 * This body is empty, so listeners never receive events, unlike Bukkit.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(tick + delay, due -> new ArrayList<>()).add(task);
		return new BukkitTask() {
		};
	}

	public class StandInPlayer implements Player {
		final String name;
		Location location = new Location(world, 0, 64, 0);
		public boolean invulnerable;

		StandInPlayer(String name) {
			this.name = name;
		}

		public void sendMessage(String message) {
			print(name, message);
		}

		public World getWorld() {
			return location.getWorld();
		}

		public Location getLocation() {
			return location;
		}

		/**
		 * Always succeeds and fires no teleport event, unlike a real server.
		 */
		public boolean teleport(Location to) {
			location = to;
			print(name, "teleported to" + at(to));
			return true;
		}

		public void setInvulnerable(boolean flag) {
			invulnerable = flag;
			print(name, flag ? "is invulnerable" : "is vulnerable");
		}

		public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
			print(name, "sees " + count + " " + particle + " at" + at(location));
		}
	}
}
