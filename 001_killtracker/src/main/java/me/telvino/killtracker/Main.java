/*
 * Acts as the plugin entry point: it registers EventListener, writes default config values and
 * handles the KillTracker command. Counts live in the config under KillTracker.<name> and
 * MobTracker.<name> and are shared with EventListener. resetkills needs two calls: the first
 * records the name in the reset list, and the second zeros both counts and rewrites the held
 * item's tracker lines. give hands a target player a tracker item built from KillTrackerItem and
 * KillTrackerName.
 */
package me.telvino.killtracker;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/**
	 * Names of players who ran resetkills once and have not yet completed a reset. The list is
	 * held only in this field, not in the config.
	 */
	List<String> reset = new ArrayList<String>();

	/**
	 * Registers the listener with this plugin as its config source. It then copies default values
	 * into the config and saves it, so any missing keys are written to disk.
	 */
	public void onEnable() {
		Bukkit.getServer().getPluginManager().registerEvents(new EventListener(this), this);
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
	}

	/**
	 * Always returns true, so the server never prints the command's usage text. Messages explain
	 * each rejection instead.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("KillTracker")) {
			if(!sender.hasPermission("killtracker.use")) {
				sender.sendMessage(ChatColor.RED+"You Are Not Allowed To Use KillTracker!");
				return true;
			}
			// With no arguments only the usage lines are shown, and the give line appears only for
			// senders with killtracker.give.
			if(args.length == 0) {
				sender.sendMessage(ChatColor.RED+"---KillTrackerCommands---");
				sender.sendMessage(ChatColor.RED+"/KillTracker [ResetKills]");
				if(sender.hasPermission("killtracker.give")) {
					sender.sendMessage(ChatColor.RED+"/KillTracker [give] <player>");
					return true;
				}else return true;
			}
			if(args[0].equalsIgnoreCase("resetkills")) {
				if(!(sender instanceof Player)) {
					sender.sendMessage(ChatColor.RED+"Only Players Can Use This Command!");
					return true;
				}
				Player p = (Player) sender;
				// The first call only records the name and asks for confirmation. The second call
				// performs the reset and removes the name.
				if(!this.reset.contains(p.getName())) {
					this.reset.add(p.getName());
					p.sendMessage(ChatColor.RED+"Are You Sure You Want To Reset? Type Command Again To Confirm!");
					return true;
				}else {
					// With no held item, meta or lore, only the stored counts are zeroed.
					if(p.getItemInHand() == null) {
						this.getConfig().set("KillTracker."+p.getName(), 0);
						this.getConfig().set("MobTracker."+p.getName(), 0);
						this.saveConfig();
						p.sendMessage(ChatColor.GOLD+"You Reset Your Kills!");
						this.reset.remove(p.getName());
						return true;
					}
					if(p.getItemInHand().getItemMeta() == null) {
						this.getConfig().set("KillTracker."+p.getName(), 0);
						this.getConfig().set("MobTracker."+p.getName(), 0);
						this.saveConfig();
						p.sendMessage(ChatColor.GOLD+"You Reset Your Kills!");
						this.reset.remove(p.getName());
						return true;
					}
					if(p.getItemInHand().getItemMeta().getLore() == null) {
						this.getConfig().set("KillTracker."+p.getName(), 0);
						this.getConfig().set("MobTracker."+p.getName(), 0);
						this.saveConfig();
						p.sendMessage(ChatColor.GOLD+"You Reset Your Kills!");
						this.reset.remove(p.getName());
						return true;
					}
					String killTracker = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("PlayerTrackerLore"));
					String mobTracker = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("MonsterTrackerLore"));
					// The held item is rewritten only when its player line matches the stored kill
					// count. Otherwise nothing is reset, the name stays in the reset list, and the
					// next call tries again.
					if(p.getInventory().getItemInHand().getItemMeta().getLore().contains(killTracker+": "+this.getConfig().getInt("KillTracker."+p.getName()))) {
						ItemStack i = new ItemStack(p.getItemInHand());
						i.addUnsafeEnchantments(p.getItemInHand().getEnchantments());
						ItemMeta meta = i.getItemMeta();
						List<String> lore = new ArrayList<String>();
						if(p.getItemInHand().getItemMeta().hasDisplayName()) meta.setDisplayName(p.getItemInHand().getItemMeta().getDisplayName());
						if(p.getItemInHand().getItemMeta().getLore() != null) lore.addAll(p.getItemInHand().getItemMeta().getLore());
						// Lines matching the stored counts are removed, and fresh ": 0" lines are
						// appended, player line first. This lines them up with the zeroed counts
						// that onKill will look for.
						lore.remove(killTracker+": "+this.getConfig().getInt("KillTracker."+p.getName()));
						lore.remove(mobTracker+": "+this.getConfig().getInt("MobTracker."+p.getName()));
						lore.add(killTracker+": 0");
						lore.add(mobTracker+": 0");
						meta.setLore(lore);
						i.setItemMeta(meta);
						// This empties the held slot. The rewritten copy is then added to the first
						// free space.
						p.setItemInHand(new ItemStack(Material.AIR));
						p.getInventory().addItem(i);
						this.getConfig().set("KillTracker."+p.getName(), 0);
						this.getConfig().set("MobTracker."+p.getName(), 0);
						this.saveConfig();
						p.sendMessage(ChatColor.GOLD+"You Reset Your Kills!");
						this.reset.remove(p.getName());
					}
				}
			}
			if(args[0].equalsIgnoreCase("give")) {
				if(!sender.hasPermission("killtracker.give")) {
					sender.sendMessage(ChatColor.RED+"You Are Not Allowed To Use This!");
					return true;
				}
				if(args.length == 1) {
					sender.sendMessage(ChatColor.RED+"Must Use /KillTracker [give] <player>");
					return true;
				}
				Player target = Bukkit.getServer().getPlayer(args[1]);
				if(target == null) {
					sender.sendMessage(ChatColor.RED+"Could Not Find Player "+args[1]);
					return true;
				}
				// The config value is looked up as a material name. The display name set below is
				// what onClick and the interact handler match against.
				ItemStack i = new ItemStack(Material.getMaterial(this.getConfig().getString("KillTrackerItem")));
				ItemMeta meta = i.getItemMeta();
				String killTracker = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("KillTrackerName"));
				meta.setDisplayName(killTracker);
				i.setItemMeta(meta);
				target.getInventory().addItem(i);
			}
		}
		return true;
	}
}
