// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit.enchantments;

public enum Enchantment {
	DAMAGE_ALL
}
