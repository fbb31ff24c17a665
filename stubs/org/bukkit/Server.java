// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bukkit's Server declares far more methods.
 */
public interface Server {
	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	ConsoleCommandSender getConsoleSender();
}
