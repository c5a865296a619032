// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** An item's display name and lore. */
public class ItemMeta {
	private String displayName;
	private List<String> lore;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	/** A copy of the lore, or null when there is none. */
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
	}

	public boolean hasLore() {
		return lore != null;
	}

	@Override
	public ItemMeta clone() {
		ItemMeta copy = new ItemMeta();
		copy.displayName = displayName;
		copy.lore = lore;
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) o).displayName) && Objects.equals(lore, ((ItemMeta) o).lore);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore);
	}
}
