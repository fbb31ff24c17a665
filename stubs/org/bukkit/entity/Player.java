// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Bukkit's Player also extends entity interfaces.
 */
public interface Player extends CommandSender {
	World getWorld();

	Location getLocation();

	boolean teleport(Location location);

	void setInvulnerable(boolean flag);

	void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ);
}
