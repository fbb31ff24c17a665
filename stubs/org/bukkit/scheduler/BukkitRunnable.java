// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	/**
	 * Skips Bukkit's already-scheduled check.
	 */
	public BukkitTask runTaskLater(Plugin plugin, long delay) {
		return plugin.getServer().getScheduler().runTaskLater(plugin, this, delay);
	}
}
