/*
 * Bukkit plugin that handles the rtp command: a player in a normal overworld is teleported to a
 * random spot, made invulnerable and sent a countdown until invulnerability ends. One static flag
 * gates the command across the server, so only one teleport cycle can run at a time; onEnable
 * opens the gate and the last scheduled task reopens it. Delayed steps run as BukkitRunnable tasks
 * that reach the plugin through the static instance set in onEnable, so onEnable must run before
 * any command. Helpers for list conversion, resource copying and number-aware equality sit
 * alongside.
 */
package vb.$rtp;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class PluginMain extends JavaPlugin implements Listener {

	/**
	 * Set in onEnable; getInstance returns it, and both the scheduled tasks and createResourceFile
	 * need it to be non-null.
	 */
	private static PluginMain instance;
	// 1 while /rtp is available, 0 while a teleport's invulnerability period is running
	public static Object globalFlag;
	
	@Override
	public void onEnable() {
		instance = this;
		getDataFolder().mkdir();
		getServer().getPluginManager().registerEvents(this, this);
				try {
				Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&bRTP&F] &7>> &aThe plugin has been enabled!"));
				Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&bRTP&F] &7>> &6---------------------------"));
				Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&bRTP&F] &7>> &aMade by &cNolan&a!"));
				Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&bRTP&F] &7>> &6---------------------------"));
				// Stored as a Double, but onCommand compares it through checkEquals, so a 1 of any
				// Number type would match too.
				PluginMain.globalFlag = 1.0;
			} catch(java.lang.Exception _ex) {
				_ex.printStackTrace();
			}
	}
	
	@Override
	public void onDisable() {
	}
	
	@Override
	public boolean onCommand(CommandSender commandSender, Command cmd, String label, String[] commandArgs) {
		if (commandSender instanceof Player) {
			Player player = (Player) commandSender;
			if (cmd.getName().equalsIgnoreCase("rtp")) {
				try {
					// Needs the flag open and the player in a NORMAL world; otherwise nothing
					// happens and true is still returned.
					if (checkEquals(PluginMain.globalFlag, 1.0) && player.getWorld().getEnvironment() == World.Environment.NORMAL) {
						// Closed before teleporting, so any /rtp from any player fails the check
						// above until the task at 200 ticks reopens it.
						PluginMain.globalFlag = 0.0;
						// X and Z are drawn uniformly from [-10000, 10000) and Y is fixed at 256
						// rather than taken from the ground height.
						player.teleport(new Location(player.getWorld(), ThreadLocalRandom.current().nextDouble(-10000, 10000), 256, ThreadLocalRandom.current().nextDouble(-10000, 10000)));
						// Cleared again by the task scheduled for 200 ticks.
						player.setInvulnerable(true);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&bRTP&F] &7>> &fYou have been teleported!"));
						// 1000 particles spread by 2, 10 and 2 blocks on X, Y and Z around the new
						// location, shown only to this player.
						player.spawnParticle(Particle.EXPLOSION_HUGE, player.getLocation(), 1000, 2, 10, 2);
						new BukkitRunnable() {
							public void run() {
								try {
									player.setInvulnerable(false);
								} catch(java.lang.Exception _ex) {
									_ex.printStackTrace();
								}
							}
						}.runTaskLater(getInstance(), 200);
						// Countdown messages fire at 100, 120, 140, 160 and 180 ticks; at 20 ticks
						// per second, tick 100 is 5 seconds before the 200-tick end.
						new BukkitRunnable() {
							public void run() {
								try {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&bRTP&F] &7>> &fInvulnerability ends in 5 seconds"));
								} catch(java.lang.Exception _ex) {
									_ex.printStackTrace();
								}
							}
						}.runTaskLater(getInstance(), 100);
						new BukkitRunnable() {
							public void run() {
								try {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&bRTP&F] &7>> &fInvulnerability ends in 4 seconds"));
								} catch(java.lang.Exception _ex) {
									_ex.printStackTrace();
								}
							}
						}.runTaskLater(getInstance(), 120);
						new BukkitRunnable() {
							public void run() {
								try {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&bRTP&F] &7>> &fInvulnerability ends in 3 seconds"));
								} catch(java.lang.Exception _ex) {
									_ex.printStackTrace();
								}
							}
						}.runTaskLater(getInstance(), 140);
						new BukkitRunnable() {
							public void run() {
								try {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&bRTP&F] &7>> &fInvulnerability ends in 2 seconds"));
								} catch(java.lang.Exception _ex) {
									_ex.printStackTrace();
								}
							}
						}.runTaskLater(getInstance(), 160);
						new BukkitRunnable() {
							public void run() {
								try {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&bRTP&F] &7>> &fInvulnerability ends in 1 seconds"));
								} catch(java.lang.Exception _ex) {
									_ex.printStackTrace();
								}
							}
						}.runTaskLater(getInstance(), 180);
						// Shares the 200-tick delay with the invulnerability reset but runs as a
						// separate task; this one reopens the global flag.
						new BukkitRunnable() {
							public void run() {
								try {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[&bRTP&F] &7>> &fYou are now vulnerable!"));
									PluginMain.globalFlag = 1.0;
								} catch(java.lang.Exception _ex) {
									_ex.printStackTrace();
								}
							}
						}.runTaskLater(getInstance(), 200);
					}
				} catch(java.lang.Exception _ex) {
					_ex.printStackTrace();
				}
				// true is returned on every path, so the server never shows the command's usage
				// message.
				return true;
			}
			return true;
		}
		return true;
	}
	
	public static void procedure(final String procedure, final List procedureArgs) throws Exception {
	}
	
	public static Object function(final String function, final List functionArgs) throws Exception {
		return null;
	}
	
	/**
	 * Copies an array (primitive arrays too, read by reflection), a Collection, or an Iterator's
	 * remaining items into a new ArrayList; any other object becomes a one-element list, and null
	 * throws at getClass.
	 */
	public static List createList(final Object obj) {
		List result = new ArrayList();
		if (obj.getClass().isArray()) {
			int i = 0;
			while (i < Array.getLength(obj))
				result.add(Array.get(obj, i++));
			return result;
		}
		if (obj instanceof Collection)
			result.addAll((Collection) obj);
		else if (obj instanceof Iterator)
			((Iterator) obj).forEachRemaining(result::add);
		else
			result.add(obj);
		return result;
	}
	
	/**
	 * Copies the classpath resource with the same relative path into the data folder only when the
	 * target is absent, so an existing file is left unchanged.
	 */
	public static void createResourceFile(final String path) {
		final Path file = getInstance().getDataFolder().toPath().resolve(path);
		if (!Files.notExists(file))
			return;
			try {
			{
				final InputStream in = PluginMain.class.getResourceAsStream("/" + path);
				try {
					// Parent folders are made first because Files.copy does not create them.
					Files.createDirectories(file.getParent());
					Files.copy(in, file);
				} finally {
					if (in != null)
						in.close();
				}
			}
		} catch(java.io.IOException _ex) {
			_ex.printStackTrace();
		}
	}
	
	public static PluginMain getInstance() {
		return PluginMain.instance;
	}
	
	/**
	 * Numbers compare by double value, so Integer 1 equals Double 1.0; a null on either side gives
	 * false, even when both are null.
	 */
	public static boolean checkEquals(final Object o1, final Object o2) {
		if (o1 == null || o2 == null)
			return false;
		if (o1 instanceof Number && o2 instanceof Number)
			return ((Number) o1).doubleValue() == ((Number) o2).doubleValue();
		return o1.equals(o2);
	}
}
