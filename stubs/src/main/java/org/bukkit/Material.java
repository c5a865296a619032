// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit;

public enum Material {
	AIR, PAPER, BOW,
	DIAMOND_SWORD, IRON_SWORD, GOLD_SWORD, STONE_SWORD, WOOD_SWORD,
	DIAMOND_AXE, IRON_AXE, GOLD_AXE, STONE_AXE, WOOD_AXE;

	/** The material with exactly this name, or null. */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) return material;
		}
		return null;
	}
}
