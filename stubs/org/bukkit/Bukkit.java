// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;

public final class Bukkit {
	private static Server server;

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.getConsoleSender();
	}
}
