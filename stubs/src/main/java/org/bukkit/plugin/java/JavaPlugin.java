// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private File dataFolder;
	private URL defaults;
	private FileConfiguration config;

	/** Called by the server when it loads the plug-in: its data folder and the config.yml in its jar. */
	public final void init(File dataFolder, URL defaults) {
		this.dataFolder = dataFolder;
		this.defaults = defaults;
	}

	public abstract void onEnable();

	public abstract boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);

	/** The data folder's config.yml, with the jar's config.yml as defaults. */
	public FileConfiguration getConfig() {
		if (config == null) config = new FileConfiguration(new File(dataFolder, "config.yml"), defaults);
		return config;
	}

	public void saveConfig() {
		getConfig().save();
	}
}
