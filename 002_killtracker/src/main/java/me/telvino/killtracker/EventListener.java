/*
 * Counts player and mob kills on marked weapons, and handles the item that marks them. Dropping an
 * item whose display name contains a red "KillTracker" onto a sword, axe or bow adds two lore
 * lines that show the clicker's stored player and mob kill totals. On a kill by a player with the
 * use permission, onKill checks the held item for the line that matches the stored total. It then
 * raises that total in the plugin config, rewrites the line, and may run a console command when
 * the total reaches a set level. The other two handlers stop the marking item from acting on
 * blocks and can turn off durability loss for all items.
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
	 * The plugin whose config holds the per-name totals under KillTracker.<name> and
	 * MobTracker.<name>; Main's commands read and reset the same keys.
	 */
	Main configGetter;
	public EventListener(Main plugin) {
		this.configGetter = plugin;
	}
	
	@EventHandler
	public void onKill (EntityDeathEvent e) {
		// getKiller gives null for deaths that no player caused, and instanceof is false for null,
		// so those deaths are ignored.
		if (e.getEntity().getKiller() instanceof Player) {
			// The player-victim branch ends with a return, so the mob branch below only handles
			// entities that are not players.
			if (e.getEntity() instanceof Player) {
				Player killer = e.getEntity().getKiller();
				if (!(killer.hasPermission("killtracker.use"))) {return;}
				// Each guard leaves the method before the next call could throw on a missing item,
				// meta or lore.
				if (killer.getItemInHand() == null) {return;}
				if (killer.getItemInHand().getItemMeta() == null) {return;}
				if (killer.getItemInHand().getItemMeta().getLore() == null) {return;}
				// The totals are stored per player name, not per item, so the item only counts if
				// its line shows the current total. For example, once the total is 5, a second
				// weapon still showing "PlayerKillTracker: 3" is not matched.
				if (killer.getItemInHand().getItemMeta().getLore().contains(ChatColor.RED + "PlayerKillTracker: " + configGetter.getConfig().getInt("KillTracker." + killer.getName()))) {
					ItemStack i = new ItemStack(killer.getItemInHand());
					ItemMeta meta = killer.getItemInHand().getItemMeta();
					List<String> lore = new ArrayList<String>();
				 if (killer.getItemInHand().getItemMeta().getLore() != null) {lore.addAll(killer.getItemInHand().getItemMeta().getLore());}
				 lore.remove(ChatColor.RED + "PlayerKillTracker: " + configGetter.getConfig().getInt("KillTracker." + killer.getName()));
				 // The total is raised and saved before the new line is built, because that line
				 // reads its number back from the config.
				 configGetter.getConfig().set("KillTracker." + killer.getName(), configGetter.getConfig().getInt("KillTracker." + killer.getName()) + 1);
			 configGetter.saveConfig();
				 // The new line is appended after the old one is removed, so it moves to the end
				 // of the lore. With a stored 4, the line "PlayerKillTracker: 4" is dropped, the
				 // config becomes 5, and "PlayerKillTracker: 5" is added last.
				 lore.add(ChatColor.RED + "PlayerKillTracker: " + configGetter.getConfig().getInt("KillTracker." + killer.getName()));
				 meta.setLore(lore);
				 meta.setDisplayName(killer.getItemInHand().getItemMeta().getDisplayName());
				 i.addUnsafeEnchantments(killer.getItemInHand().getEnchantments());
				 i.setItemMeta(meta);
				 // The rewritten copy replaces the held stack, so the item keeps its display name
				 // and enchantments and gets the new lore.
				 killer.setItemInHand(i);
				 // The five level checks run in order and each one returns when it matches, so a
				 // kill runs at most one command. A level that is left unset reads as 0, which a
				 // raised total of 1 or more never equals.
				 if (configGetter.getConfig().getInt("KillTracker." + killer.getName()) == configGetter.getConfig().getInt("PlayerTrackerCommands.Command1.Level")) {
					 String Command1 = configGetter.getConfig().getString("PlayerTrackerCommands.Command1.Command");
					 // Every %player% in the configured command becomes the killer's name, and the
					 // console sends the command, so it runs with console rights.
					 Command1 = Command1.replace("%player%", killer.getName());
					 Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					 return;
				 }
				 if (configGetter.getConfig().getInt("KillTracker." + killer.getName()) == configGetter.getConfig().getInt("PlayerTrackerCommands.Command2.Level")) {
					 String Command1 = configGetter.getConfig().getString("PlayerTrackerCommands.Command2.Command");
					 Command1 = Command1.replace("%player%", killer.getName());
					 Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					 return;
				 }
				 if (configGetter.getConfig().getInt("KillTracker." + killer.getName()) == configGetter.getConfig().getInt("PlayerTrackerCommands.Command3.Level")) {
					 String Command1 = configGetter.getConfig().getString("PlayerTrackerCommands.Command3.Command");
					 Command1 = Command1.replace("%player%", killer.getName());
					 Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					 return;
				 }
				 if (configGetter.getConfig().getInt("KillTracker." + killer.getName()) == configGetter.getConfig().getInt("PlayerTrackerCommands.Command4.Level")) {
					 String Command1 = configGetter.getConfig().getString("PlayerTrackerCommands.Command4.Command");
					 Command1 = Command1.replace("%player%", killer.getName());
					 Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					 return;
				 }
				 if (configGetter.getConfig().getInt("KillTracker." + killer.getName()) == configGetter.getConfig().getInt("PlayerTrackerCommands.Command5.Level")) {
					 String Command1 = configGetter.getConfig().getString("PlayerTrackerCommands.Command5.Command");
					 Command1 = Command1.replace("%player%", killer.getName());
					 Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
					 return;
				 }
				}
				return;
			 }
				if (e.getEntity().getKiller() instanceof Player) {
				 Player killer = e.getEntity().getKiller();
				 if (!(killer.hasPermission("killtracker.use"))) {return;}
				 if (killer.getItemInHand() == null) {return;}
				 if (killer.getItemInHand().getItemMeta() == null) {return;}
				 if (killer.getItemInHand().getItemMeta().getLore() == null) {return;}
				 // Mob kills follow the same steps as player kills, using the green MobKillTracker
				 // line, the MobTracker.<name> total and the MobTrackerCommands levels.
				 if (killer.getItemInHand().getItemMeta().getLore().contains(ChatColor.GREEN + "MobKillTracker: " + configGetter.getConfig().getInt("MobTracker." + killer.getName()))) {

					 ItemStack i = new ItemStack(killer.getItemInHand());
					 ItemMeta meta = killer.getItemInHand().getItemMeta();
					 List<String> lore = new ArrayList<String>();
					 if (killer.getItemInHand().getItemMeta().getLore() != null) {lore.addAll(killer.getItemInHand().getItemMeta().getLore());}
					 lore.remove(ChatColor.GREEN + "MobKillTracker: " + configGetter.getConfig().getInt("MobTracker." + killer.getName()));
					 // As in the player branch, the raised total is saved before the lore line is
					 // built from it.
					 configGetter.getConfig().set("MobTracker." + killer.getName(), configGetter.getConfig().getInt("MobTracker." + killer.getName()) + 1);
					 configGetter.saveConfig();
					 lore.add(ChatColor.GREEN + "MobKillTracker: " + configGetter.getConfig().getInt("MobTracker." + killer.getName()));
					 meta.setLore(lore);
					 meta.setDisplayName(killer.getItemInHand().getItemMeta().getDisplayName());
					 i.addUnsafeEnchantments(killer.getItemInHand().getEnchantments());
					 i.setItemMeta(meta);
					 killer.setItemInHand(i);
					 // As above, only the first matching command of the five runs for each kill.
					 if (configGetter.getConfig().getInt("MobTracker." + killer.getName()) == configGetter.getConfig().getInt("MobTrackerCommands.Command1.Level")) {
						 String Command1 = configGetter.getConfig().getString("MobTrackerCommands.Command1.Command");
						 Command1 = Command1.replace("%player%", killer.getName());
						 Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
						 return;
					 }
					 if (configGetter.getConfig().getInt("MobTracker." + killer.getName()) == configGetter.getConfig().getInt("MobTrackerCommands.Command2.Level")) {
						 String Command1 = configGetter.getConfig().getString("MobTrackerCommands.Command2.Command");
						 Command1 = Command1.replace("%player%", killer.getName());
						 Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
						 return;
					 }
					 if (configGetter.getConfig().getInt("MobTracker." + killer.getName()) == configGetter.getConfig().getInt("MobTrackerCommands.Command3.Level")) {
						 String Command1 = configGetter.getConfig().getString("MobTrackerCommands.Command3.Command");
						 Command1 = Command1.replace("%player%", killer.getName());
						 Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
						 return;
					 }
					 if (configGetter.getConfig().getInt("MobTracker." + killer.getName()) == configGetter.getConfig().getInt("MobTrackerCommands.Command4.Level")) {
						 String Command1 = configGetter.getConfig().getString("MobTrackerCommands.Command4.Command");
						 Command1 = Command1.replace("%player%", killer.getName());
						 Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
						 return;
					 }
					 if (configGetter.getConfig().getInt("MobTracker." + killer.getName()) == configGetter.getConfig().getInt("MobTrackerCommands.Command5.Level")) {
						 String Command1 = configGetter.getConfig().getString("MobTrackerCommands.Command5.Command");
						 Command1 = Command1.replace("%player%", killer.getName());
						 Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command1);
						 return;
					 }
				 }
			 }
		 }
	}
	
	@EventHandler
	public void onClick (InventoryClickEvent e) {
		// Both the cursor item and the clicked item must have meta, and the cursor item must have
		// a display name; otherwise the click goes on as normal.
		if (e.getCursor() == null) {return;}
		if (e.getCursor().getItemMeta() == null) {return;}
		if (e.getCursor().getItemMeta().getDisplayName() == null) {return;}
		if (e.getCurrentItem() == null) {return;}
		if (e.getCurrentItem().getItemMeta() == null) {return;}
		// Only swords, axes and bows go on; getItemStack returns null for any other type.
		if (getItemStack(e.getCurrentItem()) == null) {return;}
		if (e.getCurrentItem().getItemMeta().hasLore()) {
			// An item that already shows the clicker's current player total is left as it is, so
			// it does not get a second pair of lines.
			if (e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.RED + "PlayerKillTracker: " + configGetter.getConfig().getInt("KillTracker." + e.getWhoClicked().getName()))) {return;}
		}
		// A cursor item counts as the marker if its display name contains the red "KillTracker"
		// text, wherever that text falls in the name.
		if (e.getCursor().getItemMeta().getDisplayName().contains(ChatColor.RED + "KillTracker")) {
			// The result goes into the clicker's inventory as a new stack, or into the clicked slot
			// when the inventory has no room. One scroll is taken from the cursor and the click is
			// cancelled, so the original weapon does not stay behind.
			ItemStack i = new ItemStack(e.getCurrentItem());
			i.addUnsafeEnchantments(e.getCurrentItem().getEnchantments());
			if (e.getCurrentItem().getItemMeta() == null) {
				ItemMeta meta = i.getItemMeta();
				List<String> lore = new ArrayList<String>();
				lore.add(ChatColor.RED + "PlayerKillTracker: 0");
				lore.add(ChatColor.GREEN + "MobKillTracker: 0");
				meta.setLore(lore);
				i.setItemMeta(meta);
				e.getWhoClicked().getInventory().addItem(i);
				e.setCursor(new ItemStack(Material.AIR));
				e.setCurrentItem(new ItemStack(Material.AIR));
				e.setCancelled(true);
				return;
			}
			ItemMeta meta = i.getItemMeta();
			List<String> lore = new ArrayList<String>();
			if (e.getCurrentItem().getItemMeta().hasDisplayName()) {
				meta.setDisplayName(e.getCurrentItem().getItemMeta().getDisplayName());
			}
			if (e.getCurrentItem().getItemMeta().getLore() != null) {lore.addAll(e.getCurrentItem().getItemMeta().getLore());}
			// Both lines start at the totals stored for the player, the counts that onKill looks for.
			lore.add(ChatColor.RED + "PlayerKillTracker: " + configGetter.getConfig().getInt("KillTracker." + e.getWhoClicked().getName()));
			lore.add(ChatColor.GREEN + "MobKillTracker: " + configGetter.getConfig().getInt("MobTracker." + e.getWhoClicked().getName()));
			meta.setLore(lore);
			i.setItemMeta(meta);
			// addItem returns the stacks that did not fit, so an empty result means the whole copy
			// was placed.
			boolean added = e.getWhoClicked().getInventory().addItem(i).isEmpty();
			ItemStack cursor = new ItemStack(e.getCursor());
			// Only one marker is used up; for example, a cursor stack of 3 becomes 2, and a stack
			// of 1 becomes air.
			cursor.setAmount(cursor.getAmount() - 1);
			e.setCursor(cursor.getAmount() > 0 ? cursor : new ItemStack(Material.AIR));
			e.setCurrentItem(added ? new ItemStack(Material.AIR) : i);
			e.setCancelled(true);
		}
	}
	
	@EventHandler
    public void onClick(PlayerInteractEvent e) {
        // Right-clicking a block while holding the marker is cancelled, so the marker's material
        // does not act on the block. For example, it is not placed if it is a block.
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if (e.getPlayer().getItemInHand() == null) {return;}
            if (e.getPlayer().getItemInHand().getItemMeta() == null) {return;}
            if (e.getPlayer().getItemInHand().getItemMeta().getDisplayName() == null) {return;}
            if (e.getPlayer().getItemInHand().getItemMeta().getDisplayName().contains(ChatColor.RED + "KillTracker")) {
                e.setCancelled(true);
            }
        }
    }
	
	@EventHandler
    public void onDamageHit(PlayerItemDamageEvent e) {
        // getBoolean gives false when the key is missing, so durability works as normal unless
        // InfiniteDurability is set to true. When it is true, damage to every player's items is
        // cancelled.
        if (configGetter.getConfig().getBoolean("InfiniteDurability") == false) {
            return;
        }
        e.setCancelled(true);
    }
	
	// Returns the item if it is a sword, axe or bow, otherwise null
	public ItemStack getItemStack(ItemStack i) {
		// The same reference is returned, and onClick only checks it against null; the check is by
		// exact Material, so any other type gives null.
		if (i.getType() == Material.DIAMOND_SWORD) {return i;}
		if (i.getType() == Material.IRON_SWORD) {return i;}
		if (i.getType() == Material.GOLD_SWORD) {return i;}
		if (i.getType() == Material.STONE_SWORD) {return i;}
		if (i.getType() == Material.WOOD_SWORD) {return i;}
		if (i.getType() == Material.DIAMOND_AXE) {return i;}
		if (i.getType() == Material.IRON_AXE) {return i;}
		if (i.getType() == Material.GOLD_AXE) {return i;}
		if (i.getType() == Material.STONE_AXE) {return i;}
		if (i.getType() == Material.WOOD_AXE) {return i;}
		if (i.getType() == Material.BOW) {return i;}
		return null;
	}
}
