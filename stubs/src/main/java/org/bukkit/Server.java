// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** The host: it loads plug-ins, holds the online players and routes commands. */
public class Server {
	private final File pluginsFolder;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final CommandSender console = new CommandSender("CONSOLE") {
		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
	}

	/** Loads a plug-in jar or classes folder as its plugin.yml describes it, and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.init(new File(pluginsFolder, (String) description.get("name")), loader.findResource("config.yml"));
		for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
			commands.put(name.toLowerCase(), new Command(name, plugin));
		}
		plugin.onEnable();
		return plugin;
	}

	public Player join(String name, String... permissions) {
		Player player = new Player(name, permissions);
		players.put(name, player);
		return player;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** Prints the line as run by the sender; a plug-in's command goes on to that plug-in. */
	public void dispatchCommand(CommandSender sender, String commandLine) {
		System.out.println("[" + sender.getName() + "] /" + commandLine);
		String[] words = commandLine.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if (command != null) command.getPlugin().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
