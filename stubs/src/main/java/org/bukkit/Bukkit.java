// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}
}
