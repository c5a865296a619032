/*
 * Tracks a player's kills on weapons through lore lines and per-player config counters. A tracker
 * item is any cursor item whose display name contains KillTrackerName. Clicking it onto a sword,
 * axe or bow makes onClick append a player line and a monster line holding the clicker's stored
 * counts. onKill then looks for the line that matches the killer's stored count, increments and
 * saves that count, rewrites the line, and dispatches at most one configured console command whose
 * Level equals the new count. Counts are keyed by player name and shared by every item the player
 * holds, so a line only advances while its number equals that count.
 */
package me.telvino.killtracker;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EventListener implements Listener {
	
	/**
	 * Plugin instance used only for its config. Every read and save goes through it, so the counts
	 * written here are the same ones Main resets.
	 */
	Main configGetter;
	
	public EventListener(Main plugin) {
		this.configGetter = plugin;
	}
	
	
	/**
	 * A player victim advances the player line and the KillTracker count. Any other entity killed
	 * by a player advances the monster line and the MobTracker count. Both branches need the
	 * killtracker.use permission and a held item with lore, and return silently otherwise.
	 */
	@EventHandler
	public void onKill(EntityDeathEvent e) {
		if(e.getEntity().getKiller() instanceof Player && e.getEntity() instanceof Player) {
			Player killer = e.getEntity().getKiller();
			if(!killer.hasPermission("killtracker.use")) return;
			if(killer.getItemInHand() == null) return;
			if(killer.getItemInHand().getItemMeta() == null) return;
			if(killer.getItemInHand().getItemMeta().getLore() == null) return;
			// getInt returns 0 for a player with no stored count, so a freshly applied line ending
			// in ": 0" matches a new player.
			String killTracker= ChatColor.translateAlternateColorCodes('&', this.configGetter.getConfig().getString("PlayerTrackerLore"));
			if(killer.getItemInHand().getItemMeta().getLore().contains(killTracker+": "+this.configGetter.getConfig().getInt("KillTracker."+killer.getName()))) {
				// A new stack copied from the held item receives the rewritten meta and the held
				// item's enchantments, then replaces the held item.
				ItemStack i = new ItemStack(killer.getItemInHand());
				ItemMeta meta = killer.getItemInHand().getItemMeta();
				List<String> lore = new ArrayList<String>();
				if(killer.getItemInHand().getItemMeta().getLore() != null) lore.addAll(killer.getItemInHand().getItemMeta().getLore());
				// The old line is removed before the count is incremented and saved, and the new
				// line is appended, so the line moves to the end of the lore. Example: stored
				// count 4, "Label: 4" is removed, the config is set to 5 and saved, and "Label: 5"
				// is added.
				lore.remove(killTracker+": "+this.configGetter.getConfig().getInt("KillTracker."+killer.getName()));
				this.configGetter.getConfig().set("KillTracker."+killer.getName(), this.configGetter.getConfig().getInt("KillTracker."+killer.getName())+1);
				this.configGetter.saveConfig();
				lore.add(killTracker+": "+this.configGetter.getConfig().getInt("KillTracker."+killer.getName()));
				meta.setLore(lore);
				meta.setDisplayName(killer.getItemInHand().getItemMeta().getDisplayName());
				i.addUnsafeEnchantments(killer.getItemInHand().getEnchantments());
				i.setItemMeta(meta);
				killer.setItemInHand(i);
				// Levels are checked from Command1 to Command5, and only the first whose Level
				// equals the new count runs, because each branch returns after dispatch. Example:
				// a new count of 10 with Command2.Level and Command4.Level both 10 runs only
				// Command2's command. It runs from the console with %player% replaced by the
				// killer's name.
				if(this.configGetter.getConfig().getInt("KillTracker."+killer.getName()) == this.configGetter.getConfig().getInt("PlayerTrackerCommands.Command1.Level")) {
					String Command1 = this.configGetter.getConfig().getString("PlayerTrackerCommands.Command1.Command");
					Command1 = Command1.replace("%player%", killer.getName());
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					return;
				}else if(this.configGetter.getConfig().getInt("KillTracker."+killer.getName()) == this.configGetter.getConfig().getInt("PlayerTrackerCommands.Command2.Level")) {
					String Command1 = this.configGetter.getConfig().getString("PlayerTrackerCommands.Command2.Command");
					Command1 = Command1.replace("%player%", killer.getName());
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					return;
				}else if(this.configGetter.getConfig().getInt("KillTracker."+killer.getName()) == this.configGetter.getConfig().getInt("PlayerTrackerCommands.Command3.Level")) {
					String Command1 = this.configGetter.getConfig().getString("PlayerTrackerCommands.Command3.Command");
					Command1 = Command1.replace("%player%", killer.getName());
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					return;
				}else if(this.configGetter.getConfig().getInt("KillTracker."+killer.getName()) == this.configGetter.getConfig().getInt("PlayerTrackerCommands.Command4.Level")) {
					String Command1 = this.configGetter.getConfig().getString("PlayerTrackerCommands.Command4.Command");
					Command1 = Command1.replace("%player%", killer.getName());
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					return;
				}else if(this.configGetter.getConfig().getInt("KillTracker."+killer.getName()) == this.configGetter.getConfig().getInt("PlayerTrackerCommands.Command5.Level")) {
					String Command1 = this.configGetter.getConfig().getString("PlayerTrackerCommands.Command5.Command");
					Command1 = Command1.replace("%player%", killer.getName());
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					return;
				}
			}
		}else if(e.getEntity().getKiller() instanceof Player) {
			Player killer = e.getEntity().getKiller();
			if(!killer.hasPermission("killtracker.use")) return;
			if(killer.getItemInHand() == null) return;
			if(killer.getItemInHand().getItemMeta() == null) return;
			if(killer.getItemInHand().getItemMeta().getLore() == null) return;
			String mobTracker= ChatColor.translateAlternateColorCodes('&', this.configGetter.getConfig().getString("MonsterTrackerLore"));
			// A monster line that does not show the killer's current mob count is left untouched,
			// and no command runs.
			if(killer.getItemInHand().getItemMeta().getLore().contains(mobTracker+": "+this.configGetter.getConfig().getInt("MobTracker."+killer.getName()))) {
				ItemStack i = new ItemStack(killer.getItemInHand());
				ItemMeta meta = killer.getItemInHand().getItemMeta();
				List<String> lore = new ArrayList<String>();
				if(killer.getItemInHand().getItemMeta().getLore() != null) lore.addAll(killer.getItemInHand().getItemMeta().getLore());
				lore.remove(mobTracker+": "+this.configGetter.getConfig().getInt("MobTracker."+killer.getName()));
				this.configGetter.getConfig().set("MobTracker."+killer.getName(), this.configGetter.getConfig().getInt("MobTracker."+killer.getName())+1);
				this.configGetter.saveConfig();
				lore.add(mobTracker+": "+this.configGetter.getConfig().getInt("MobTracker."+killer.getName()));
				meta.setLore(lore);
				meta.setDisplayName(killer.getItemInHand().getItemMeta().getDisplayName());
				i.addUnsafeEnchantments(killer.getItemInHand().getEnchantments());
				i.setItemMeta(meta);
				killer.setItemInHand(i);
				if(this.configGetter.getConfig().getInt("MobTracker."+killer.getName()) == this.configGetter.getConfig().getInt("MobTrackerCommands.Command1.Level")) {
					String Command1 = this.configGetter.getConfig().getString("MobTrackerCommands.Command1.Command");
					Command1 = Command1.replace("%player%", killer.getName());
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					return;
				}else if(this.configGetter.getConfig().getInt("MobTracker."+killer.getName()) == this.configGetter.getConfig().getInt("MobTrackerCommands.Command2.Level")) {
					String Command1 = this.configGetter.getConfig().getString("MobTrackerCommands.Command2.Command");
					Command1 = Command1.replace("%player%", killer.getName());
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					return;
				}else if(this.configGetter.getConfig().getInt("MobTracker."+killer.getName()) == this.configGetter.getConfig().getInt("MobTrackerCommands.Command3.Level")) {
					String Command1 = this.configGetter.getConfig().getString("MobTrackerCommands.Command3.Command");
					Command1 = Command1.replace("%player%", killer.getName());
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					return;
				}else if(this.configGetter.getConfig().getInt("MobTracker."+killer.getName()) == this.configGetter.getConfig().getInt("MobTrackerCommands.Command4.Level")) {
					String Command1 = this.configGetter.getConfig().getString("MobTrackerCommands.Command4.Command");
					Command1 = Command1.replace("%player%", killer.getName());
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					return;
				}else if(this.configGetter.getConfig().getInt("MobTracker."+killer.getName()) == this.configGetter.getConfig().getInt("MobTrackerCommands.Command5.Level")) {
					String Command1 = this.configGetter.getConfig().getString("MobTrackerCommands.Command5.Command");
					Command1 = Command1.replace("%player%", killer.getName());
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					return;
				}
			}
		}else return;
	}
	
	
	/**
	 * Applies a tracker when the cursor holds the tracker item and the clicked slot holds a sword,
	 * axe or bow. Every guard returns without cancelling, so a click that fails one goes ahead
	 * normally.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		String MonsterTracker = ChatColor.translateAlternateColorCodes('&', this.configGetter.getConfig().getString("MonsterTrackerLore"));
		String PlayerTracker = ChatColor.translateAlternateColorCodes('&', this.configGetter.getConfig().getString("PlayerTrackerLore"));
		if(e.getCursor() == null) return;
		if(e.getCursor().getItemMeta() == null) return;
		if(e.getCursor().getItemMeta().getDisplayName() == null) return;
		if(e.getCurrentItem() == null) return;
		if(e.getCurrentItem().getItemMeta() == null) return;
		// getItemStack returns null for anything but the listed swords, axes and bow, which limits
		// trackers to those weapons.
		if(getItemStack(e.getCurrentItem()) == null) return;
		// Returns when the clicked item already carries the player line with the clicker's
		// KillTracker count, so the tracker lines are not added twice.
		if(e.getCurrentItem().getItemMeta().hasLore() && e.getCurrentItem().getItemMeta().getLore().contains(PlayerTracker+": "+this.configGetter.getConfig().getInt("KillTracker."+e.getWhoClicked().getName()))) return;
		// Matching uses contains, so any cursor item whose display name includes the configured
		// name counts as a tracker.
		String killTracker = ChatColor.translateAlternateColorCodes('&', this.configGetter.getConfig().getString("KillTrackerName"));
		if(e.getCursor().getItemMeta().getDisplayName().contains(killTracker)) {
			// The copy starts from the clicked item, and its enchantments are added again
			// explicitly.
			ItemStack i = new ItemStack(e.getCurrentItem());
			i.addUnsafeEnchantments(e.getCurrentItem().getEnchantments());
			if(e.getCurrentItem().getItemMeta() == null) {
				ItemMeta meta = i.getItemMeta();
				List<String> lore = new ArrayList<String>();
				lore.add(MonsterTracker+": 0");
				lore.add(PlayerTracker+": 0");
				meta.setLore(lore);
				i.setItemMeta(meta);
				e.getWhoClicked().getInventory().addItem(i);
				e.setCursor(new ItemStack(Material.AIR));
				e.setCurrentItem(new ItemStack(Material.AIR));
				e.setCancelled(true);
				return;
			}
			// The item keeps its existing lore and display name. Both tracker lines start at the
			// clicker's stored counts, as onKill only advances a line while its number equals them.
			ItemMeta meta = i.getItemMeta();
			List<String> lore = new ArrayList<String>();
			if(e.getCurrentItem().getItemMeta().hasDisplayName()) meta.setDisplayName(e.getCurrentItem().getItemMeta().getDisplayName());
			if(e.getCurrentItem().getItemMeta().getLore() != null) lore.addAll(e.getCurrentItem().getItemMeta().getLore());
			lore.add(PlayerTracker+": "+this.configGetter.getConfig().getInt("KillTracker."+e.getWhoClicked().getName()));
			lore.add(MonsterTracker+": "+this.configGetter.getConfig().getInt("MobTracker."+e.getWhoClicked().getName()));
			meta.setLore(lore);
			i.setItemMeta(meta);
			// The result goes to the first free inventory space rather than the clicked slot. With
			// no free space it takes the clicked slot instead.
			boolean added = e.getWhoClicked().getInventory().addItem(i).isEmpty();
			// One item of the cursor stack is consumed.
			ItemStack cursor = new ItemStack(e.getCursor());
			// Example: a cursor stack of 3 trackers leaves 2 on the cursor, while a single tracker
			// leaves air.
			cursor.setAmount(cursor.getAmount() - 1);
			e.setCursor(cursor.getAmount() > 0 ? cursor : new ItemStack(Material.AIR));
			e.setCurrentItem(added ? new ItemStack(Material.AIR) : i);
			// Cancelling stops the default click action, so only the cursor and slot values set
			// above take effect.
			e.setCancelled(true);
		}
	}
	
	/**
	 * Cancels right-clicks on blocks while the held item's display name contains the tracker name,
	 * so the tracker item's normal block interaction does not happen.
	 */
	@EventHandler
	public void onClick(PlayerInteractEvent e) {
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			String killTracker = ChatColor.translateAlternateColorCodes('&', this.configGetter.getConfig().getString("KillTrackerName"));
			if(e.getPlayer().getItemInHand() == null) return;
			if(e.getPlayer().getItemInHand().getItemMeta() == null) return;
			if(e.getPlayer().getItemInHand().getItemMeta().getDisplayName() == null) return;
			if(e.getPlayer().getItemInHand().getItemMeta().getDisplayName().contains(killTracker)) {
				e.setCancelled(true);
			}
		}
	}
	
	/**
	 * When InfiniteDurability is true, this cancels durability loss for every item of every
	 * player, not only tracked weapons.
	 */
	@EventHandler
	public void onDamageHit(PlayerItemDamageEvent e) {
		if(!this.configGetter.getConfig().getBoolean("InfiniteDurability")) return;
		e.setCancelled(true);
	}
	
	// Returns the item if it is a weapon that can carry a tracker, otherwise null
	public ItemStack getItemStack(ItemStack i) {
		// The same instance passed in is returned, and callers only test the result against null.
		if(i.getType() == Material.DIAMOND_SWORD) return i;
		if(i.getType() == Material.IRON_SWORD) return i;
		if(i.getType() == Material.GOLD_SWORD) return i;
		if(i.getType() == Material.STONE_SWORD) return i;
		if(i.getType() == Material.WOOD_SWORD) return i;
		
		
		if(i.getType() == Material.DIAMOND_AXE) return i;
		if(i.getType() == Material.IRON_AXE) return i;
		if(i.getType() == Material.GOLD_AXE) return i;
		if(i.getType() == Material.STONE_AXE) return i;
		if(i.getType() == Material.WOOD_AXE) return i;
		
		if(i.getType() == Material.BOW) return i;
		return null;
	}

}
