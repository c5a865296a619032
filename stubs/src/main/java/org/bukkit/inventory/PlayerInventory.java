// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/** A player's slots, one of them held. An empty slot holds null. */
public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];
	private int heldSlot;

	public int getSize() {
		return slots.length;
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item == null || item.getType() == Material.AIR ? null : item;
	}

	public void setHeldItemSlot(int slot) {
		heldSlot = slot;
	}

	public ItemStack getItemInHand() {
		return slots[heldSlot];
	}

	public void setItemInHand(ItemStack item) {
		setItem(heldSlot, item);
	}

	/** Puts the item into the first empty slot. Returns what did not fit, under its argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack item) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) {
				setItem(i, item);
				return left;
			}
		}
		left.put(0, item);
		return left;
	}
}
