// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Anyone who can run commands: it has the permissions that the host grants and keeps the messages it is sent. */
public class CommandSender {
	private final String name;
	private final Set<String> permissions;
	private final List<String> messages = new ArrayList<>();

	public CommandSender(String name, String... permissions) {
		this.name = name;
		this.permissions = new HashSet<>(Arrays.asList(permissions));
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
		messages.add(message);
	}

	public List<String> getMessages() {
		return messages;
	}
}
