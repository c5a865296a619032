// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/** A command named in a plug-in's plugin.yml. */
public class Command {
	private final String name;
	private final JavaPlugin plugin;

	public Command(String name, JavaPlugin plugin) {
		this.name = name;
		this.plugin = plugin;
	}

	public String getName() {
		return name;
	}

	public JavaPlugin getPlugin() {
		return plugin;
	}
}
