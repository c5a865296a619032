/*
 * Acts as the plugin's entry point. It registers the kill listener, fills in missing config keys
 * from the bundled defaults, and handles the KillTracker command. The resetkills subcommand needs
 * two uses: the first only adds the name to reset, and the second sets both stored totals to 0,
 * rewriting the held item's lore to zero when it carries the current player line. The give
 * subcommand makes a marker item whose material is named by KillTrackerItem and whose display name
 * is the red "KillTracker" text that EventListener looks for.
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

public class Main extends JavaPlugin{

	/**
	 * Names of players waiting to confirm a reset. The list is kept in memory only, the contains
	 * check keeps out duplicates, and a name is removed once its reset finishes.
	 */
	List<String> reset = new ArrayList<String>();

	public void onEnable() {
		Bukkit.getServer().getPluginManager().registerEvents(new EventListener(this), this);

		// copyDefaults adds keys from the bundled config.yml that the file on disk lacks, and
		// saveConfig writes them to the file.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}


	/**
	 * The method returns true on every path, so Bukkit never shows the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
	
		if (cmd.getName().equalsIgnoreCase("KillTracker")) {
			if (!(sender.hasPermission("killtracker.use"))) {sender.sendMessage(ChatColor.RED + "You Are Not Allowed To Use KillTracker!");return true;}
			if (args.length == 0) {
				sender.sendMessage(ChatColor.RED + "---KillTrackerCommands---");
				sender.sendMessage(ChatColor.RED + "/KillTracker [ResetKills]");
				if (sender.hasPermission("killtracker.give")) {
					sender.sendMessage(ChatColor.RED + "/KillTracker [give] <player>");
					return true;
				}
				return true;
			}
			if (args[0].equalsIgnoreCase("resetkills")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage(ChatColor.RED + "Only Players Can Use This Command!");
					return true;
				}
				Player p = (Player)sender;
				// The first use only asks for confirmation
				if (!(reset.contains(p.getName()))) {
					reset.add(p.getName());
					p.sendMessage(ChatColor.RED + "Are You Sure You Want To Reset? Type Command Again To Confirm!");
					return true;
				}
				// When there is no item in hand, or it has no meta or no lore, only the stored
				// totals are reset and the item is not changed.
				if (p.getItemInHand() == null) {
					getConfig().set("KillTracker." + p.getName(), 0);
					getConfig().set("MobTracker." + p.getName(), 0);
					saveConfig();
					p.sendMessage(ChatColor.GOLD + "You Reset Your Kills!");
					reset.remove(p.getName());
					return true;
				};
				if (p.getItemInHand().getItemMeta() == null) {
					getConfig().set("KillTracker." + p.getName(), 0);
					getConfig().set("MobTracker." + p.getName(), 0);
					saveConfig();
					p.sendMessage(ChatColor.GOLD + "You Reset Your Kills!");
					reset.remove(p.getName());
					return true;
				};
				if (p.getItemInHand().getItemMeta().getLore() == null) {
					getConfig().set("KillTracker." + p.getName(), 0);
					getConfig().set("MobTracker." + p.getName(), 0);
					saveConfig();
					p.sendMessage(ChatColor.GOLD + "You Reset Your Kills!");
					reset.remove(p.getName());
					return true;
				};
				// This branch runs only if the held item shows the current player total. For
				// example, with totals 7 and 12, the lines "PlayerKillTracker: 7" and
				// "MobKillTracker: 12" are removed and two lines showing 0 are added. In any other
				// case nothing is reset and the name stays in reset.
				if (p.getInventory().getItemInHand().getItemMeta().getLore().contains(ChatColor.RED + "PlayerKillTracker: " + getConfig().getInt("KillTracker." + p.getName()))) {	
					ItemStack i = new ItemStack(p.getItemInHand());
					i.addUnsafeEnchantments(p.getItemInHand().getEnchantments());
					ItemMeta meta = i.getItemMeta();
					List<String> lore = new ArrayList<String>();
					if (p.getItemInHand().getItemMeta().hasDisplayName()) {meta.setDisplayName(p.getItemInHand().getItemMeta().getDisplayName());}
					if (p.getItemInHand().getItemMeta().getLore() != null) {lore.addAll(p.getItemInHand().getItemMeta().getLore());}
					lore.remove(ChatColor.RED + "PlayerKillTracker: " + getConfig().getInt("KillTracker." + p.getName()));
					lore.remove(ChatColor.GREEN + "MobKillTracker: " + getConfig().getInt("MobTracker." + p.getName()));
					lore.add(ChatColor.RED + "PlayerKillTracker: 0");
					lore.add(ChatColor.GREEN + "MobKillTracker: 0");
					meta.setLore(lore);
					i.setItemMeta(meta);
					// The held stack is replaced by emptying the held slot and adding the
					// rewritten copy.
					p.setItemInHand(new ItemStack(Material.AIR));
					p.getInventory().addItem(i);	
					// With both totals at 0, onKill will next look for the lines showing 0 that
					// were just written.
					getConfig().set("KillTracker." + p.getName(), 0);
					getConfig().set("MobTracker." + p.getName(), 0);
					saveConfig();
					p.sendMessage(ChatColor.GOLD + "You Reset Your Kills!");
					reset.remove(p.getName());
				} 
			}
			if (args[0].equalsIgnoreCase("give")) {
				if (!(sender.hasPermission("killtracker.give"))) {sender.sendMessage(ChatColor.RED+ "You Are Not Allowed To Use This!");return true;}
				if (args.length == 1) {
					sender.sendMessage(ChatColor.RED+"Must Use /KillTracker [give] <player>");
					return true;
				}
				// getPlayer finds an online player by name and gives null when there is none.
				Player target = Bukkit.getServer().getPlayer(args[1]);
				if (target == null) {
					sender.sendMessage(ChatColor.RED+"Could Not Find Player " + args[1]);
					return true;

				}
				// The config value must be a Material name, because getMaterial looks it up by
				// name.
				ItemStack i = new ItemStack(Material.getMaterial(getConfig().getString("KillTrackerItem")));
				ItemMeta meta = i.getItemMeta();
				// This exact name is what onClick and the interact handler look for with contains.
				meta.setDisplayName(ChatColor.RED + "KillTracker");
				i.setItemMeta(meta);
				target.getInventory().addItem(i);
			}
		}

		return true;
	}
}
