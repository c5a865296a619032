// Stand-in for the Minecraft server's Bukkit API, so that the plug-in builds and runs without a server.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private ItemMeta meta;
	private int amount = 1;
	/**
	 * Enchantments are kept apart from the meta here, so replacing the meta leaves them; in Bukkit
	 * they live in the item's meta.
	 */
	private final Map<Enchantment, Integer> enchantments = new HashMap<>();

	public ItemStack(Material type) {
		this.type = type;
	}

	public ItemStack(ItemStack stack) {
		this(stack.type);
		setItemMeta(stack.meta);
		amount = stack.amount;
		enchantments.putAll(stack.enchantments);
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** A copy of the item's meta, or null for air. */
	public ItemMeta getItemMeta() {
		if (type == Material.AIR) return null;
		return meta == null ? new ItemMeta() : meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return new HashMap<>(enchantments);
	}

	public void addUnsafeEnchantments(Map<Enchantment, Integer> enchantments) {
		this.enchantments.putAll(enchantments);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemStack)) return false;
		ItemStack other = (ItemStack) o;
		return type == other.type && amount == other.amount && Objects.equals(getItemMeta(), other.getItemMeta()) && enchantments.equals(other.enchantments);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, getItemMeta(), enchantments);
	}
}
