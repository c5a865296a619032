// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class LivingEntity extends CommandSender {
	private Player killer;

	public LivingEntity(String name, String... permissions) {
		super(name, permissions);
	}

	public Player getKiller() {
		return killer;
	}

	public void setKiller(Player killer) {
		this.killer = killer;
	}
}
