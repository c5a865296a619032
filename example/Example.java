// The server's part, played by the stand-in in stubs/: it loads one KillTracker jar and drives it as a server and its players would.
// Run after the build: java -cp 'stubs/target/*' example/Example.java 001_killtracker/target/001_killtracker.jar
import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Example {
	static File plugins;
	static Player steve;

	public static void main(String[] args) throws Exception {
		// A new temporary folder, so each run starts with no config.yml and no stored totals.
		plugins = Files.createTempDirectory("plugins").toFile();
		Server server = new Server(plugins);
		server.loadPlugin(new File(args[0]));
		steve = server.join("Steve", "killtracker.use", "killtracker.give");
		Player alex = server.join("Alex", "killtracker.use");
		show("enabled");

		// The tracker goes into slot 0, the first empty slot.
		server.dispatchCommand(server.getConsoleSender(), "killtracker give Steve");
		show("tracker given");

		PlayerInventory inventory = steve.getInventory();
		// The sword goes into slot 1; the tracker is then taken out of slot 0 and used as the
		// cursor for a click on the sword.
		inventory.addItem(new ItemStack(Material.DIAMOND_SWORD));
		inventory.setHeldItemSlot(1);
		ItemStack tracker = inventory.getItem(0);
		inventory.setItem(0, null);
		server.getPluginManager().callEvent(new InventoryClickEvent(steve, 1, tracker));
		// Holds the last slot that has an item, which after the click is the tracked sword,
		// wherever the plug-in put it.
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			if (inventory.getItem(slot) != null) inventory.setHeldItemSlot(slot);
		}
		show("tracker clicked onto the held sword");

		alex.setKiller(steve);
		server.getPluginManager().callEvent(new EntityDeathEvent(alex));
		show("Alex killed");
		// The same victim dying again counts a second time.
		server.getPluginManager().callEvent(new EntityDeathEvent(alex));
		show("Alex killed again");
		LivingEntity zombie = new LivingEntity("Zombie");
		zombie.setKiller(steve);
		server.getPluginManager().callEvent(new EntityDeathEvent(zombie));
		show("Zombie killed");

		// The first resetkills only asks for confirmation; the second zeroes the totals and the
		// held sword.
		server.dispatchCommand(steve, "killtracker resetkills");
		show("resetkills");
		server.dispatchCommand(steve, "killtracker resetkills");
		show("resetkills again");
	}

	static void show(String step) {
		System.out.println("-- " + step);
		for (int slot = 0; slot < steve.getInventory().getSize(); slot++) {
			ItemStack item = steve.getInventory().getItem(slot);
			// getLore prints as null while an item has no lore.
			if (item != null) System.out.println("   slot " + slot + ": " + item.getType() + " " + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
		}
		// Read again from disk without defaults, so a total that was never saved prints as null.
		FileConfiguration config = new FileConfiguration(new File(plugins, "KillTracker/config.yml"), null);
		System.out.println("   config.yml: KillTracker.Steve=" + config.getString("KillTracker.Steve") + " MobTracker.Steve=" + config.getString("MobTracker.Steve"));
	}
}
