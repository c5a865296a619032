// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** A click on a slot of the clicker's inventory while the cursor holds an item. */
public class InventoryClickEvent extends Event {
	private final Player whoClicked;
	private final int slot;
	private ItemStack cursor;

	public InventoryClickEvent(Player whoClicked, int slot, ItemStack cursor) {
		this.whoClicked = whoClicked;
		this.slot = slot;
		this.cursor = cursor;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public ItemStack getCurrentItem() {
		return whoClicked.getInventory().getItem(slot);
	}

	public void setCurrentItem(ItemStack item) {
		whoClicked.getInventory().setItem(slot, item);
	}

	public ItemStack getCursor() {
		return cursor;
	}

	public void setCursor(ItemStack cursor) {
		this.cursor = cursor;
	}
}
