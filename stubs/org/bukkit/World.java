// Stand-in for the Bukkit API.
package org.bukkit;

public interface World {
	Environment getEnvironment();

	enum Environment {
		NORMAL, NETHER
	}
}
