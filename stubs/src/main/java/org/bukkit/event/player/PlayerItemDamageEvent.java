// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerItemDamageEvent extends Event {
	public PlayerItemDamageEvent(Player player) {
	}
}
