/*
 * Exercises the KillTracker plug-in from outside, through the host in stubs. Each test gets a
 * fresh plugins folder, a host that loads the built classes and enables the plug-in, and two
 * players: Steve with killtracker.use and killtracker.give, and Alex with killtracker.use only.
 * Tests act only by dispatching commands and passing events to the plugin manager. They then check
 * the messages each sender kept, inventory slots and their lore, config.yml read back from disk,
 * and console lines captured from System.out. The helper track applies a tracker to a weapon and
 * holds the result, and kill sets a killer before raising the victim's death.
 */
package me.telvino.killtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs for both parts: 001's default texts are the ones that 002 has fixed in its code. */
class KillTrackerTest {
	static final String PLAYER_LINE = "\u00A7cPlayerKillTracker: ";
	static final String MOB_LINE = "\u00A7aMobKillTracker: ";

	/**
	 * A new folder per test, so no config.yml or stored totals leak from one test into the next.
	 */
	@TempDir
	File plugins;
	Server server;
	Player steve;
	Player alex;
	/**
	 * Kept so stop() can undo the redirect; printed gathers the host's console lines, including
	 * the commands the plug-in runs.
	 */
	final PrintStream stdout = System.out;
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws Exception {
		// Redirected before the host is built so that every later line, such as "[CONSOLE] /say
		// ...", lands in printed; autoflush keeps it current.
		System.setOut(new PrintStream(printed, true));
		server = new Server(plugins);
		// Loads the built classes, so plugin.yml and the bundled config.yml must be there;
		// enabling writes the default config.
		server.loadPlugin(new File("target/classes"));
		steve = server.join("Steve", "killtracker.use", "killtracker.give");
		alex = server.join("Alex", "killtracker.use");
	}

	@AfterEach
	void stop() {
		System.setOut(stdout);
	}

	FileConfiguration config() {
		// Read afresh from disk with no defaults, so it shows only what the plug-in saved: a
		// missing key gives 0 from getInt and null from getString.
		return new FileConfiguration(new File(plugins, "KillTracker/config.yml"), null);
	}

	void call(Event event) throws Exception {
		server.getPluginManager().callEvent(event);
	}

	/** Gives the player a tracker, clicks it onto a new weapon and has them hold the result. */
	ItemStack track(Player player, ItemStack weapon) throws Exception {
		// The weapon fills slot 0, so the console's give drops the tracker into slot 1, the first
		// empty one.
		player.getInventory().setItem(0, weapon);
		server.dispatchCommand(server.getConsoleSender(), "killtracker give " + player.getName());
		ItemStack tracker = player.getInventory().getItem(1);
		// Slot 1 is emptied and the tracker becomes the cursor; the tracked copy then lands in
		// slot 1, the first free slot, which is why slot 1 is held.
		player.getInventory().setItem(1, null);
		call(new InventoryClickEvent(player, 0, tracker));
		player.getInventory().setHeldItemSlot(1);
		return player.getItemInHand();
	}

	void kill(LivingEntity victim, Player killer) throws Exception {
		victim.setKiller(killer);
		call(new EntityDeathEvent(victim));
	}

	@Test
	void enableWritesTheDefaultConfig() {
		FileConfiguration config = config();
		assertEquals("PAPER", config.getString("KillTrackerItem"));
		assertEquals(1, config.getInt("PlayerTrackerCommands.Command1.Level"));
		assertEquals("say %player% got a first mob kill", config.getString("MobTrackerCommands.Command1.Command"));
	}

	@Test
	void helpListsGiveOnlyForThoseAllowedAndRefusesOthers() {
		server.dispatchCommand(steve, "KillTracker");
		// Steve holds killtracker.give, so the give line is listed.
		assertEquals(List.of("\u00A7c---KillTrackerCommands---", "\u00A7c/KillTracker [ResetKills]", "\u00A7c/KillTracker [give] <player>"), steve.getMessages());
		server.dispatchCommand(alex, "killtracker");
		// Alex lacks killtracker.give and sees only the header and the ResetKills line.
		assertEquals(2, alex.getMessages().size());
		Player guest = server.join("Guest");
		server.dispatchCommand(guest, "killtracker");
		assertEquals(List.of("\u00A7cYou Are Not Allowed To Use KillTracker!"), guest.getMessages());
	}

	@Test
	void giveHandsOutTheNamedTrackerItem() {
		server.dispatchCommand(steve, "killtracker give Alex");
		ItemStack tracker = alex.getInventory().getItem(0);
		assertEquals(Material.PAPER, tracker.getType());
		assertEquals("\u00A7cKillTracker", tracker.getItemMeta().getDisplayName());

		// Alex lacks killtracker.give, a missing name and an unknown name are each refused, and
		// Steve's empty slot 0 shows that nothing was given to him.
		server.dispatchCommand(alex, "killtracker give Steve");
		server.dispatchCommand(steve, "killtracker give");
		server.dispatchCommand(steve, "killtracker give Notch");
		assertEquals(List.of("\u00A7cYou Are Not Allowed To Use This!"), alex.getMessages());
		assertEquals(List.of("\u00A7cMust Use /KillTracker [give] <player>", "\u00A7cCould Not Find Player Notch"), steve.getMessages());
		assertNull(steve.getInventory().getItem(0));
	}

	@Test
	void trackerAddsBothLinesToAWeaponAndKeepsWhatItHad() throws Exception {
		ItemStack sword = new ItemStack(Material.IRON_SWORD);
		ItemMeta meta = sword.getItemMeta();
		meta.setDisplayName("Blade");
		meta.setLore(List.of("old"));
		sword.setItemMeta(meta);
		sword.addUnsafeEnchantments(Map.of(Enchantment.DAMAGE_ALL, 3));
		steve.getInventory().setItem(0, sword);
		ItemStack tracker = new ItemStack(Material.PAPER);
		ItemMeta name = tracker.getItemMeta();
		name.setDisplayName("\u00A7cKillTracker");
		tracker.setItemMeta(name);

		InventoryClickEvent click = new InventoryClickEvent(steve, 0, tracker);
		call(click);
		// The click is cancelled and the cursor is left holding air: a tracker stack of one is
		// used up.
		assertTrue(click.isCancelled());
		assertEquals(Material.AIR, click.getCursor().getType());
		assertNull(steve.getInventory().getItem(0));
		// The tracked copy goes into the first free slot before the clicked one is cleared, so it
		// moves from slot 0 to slot 1.
		ItemStack tracked = steve.getInventory().getItem(1);
		assertEquals("Blade", tracked.getItemMeta().getDisplayName());
		// Existing lore stays first and the two count lines follow; the name and enchantment carry
		// over.
		assertEquals(List.of("old", PLAYER_LINE + 0, MOB_LINE + 0), tracked.getItemMeta().getLore());
		assertEquals(Map.of(Enchantment.DAMAGE_ALL, 3), tracked.getEnchantments());

		// Axes and bows take a tracker too; with slot 0 free, each result lands there and is
		// cleared for the next pass.
		for (Material type : new Material[] { Material.WOOD_AXE, Material.BOW }) {
			steve.getInventory().setItem(2, new ItemStack(type));
			call(new InventoryClickEvent(steve, 2, tracker));
			assertEquals(List.of(PLAYER_LINE + 0, MOB_LINE + 0), steve.getInventory().getItem(0).getItemMeta().getLore());
			steve.getInventory().setItem(0, null);
		}

		// One tracker of a cursor stack is used up, and with no free slot the weapon stays where it was.
		for (int slot = 0; slot < 36; slot++) steve.getInventory().setItem(slot, new ItemStack(Material.PAPER));
		// Every slot holds paper except the stone axe in slot 2, so the copy has nowhere to go and
		// the lore is written in slot 2 itself.
		steve.getInventory().setItem(2, new ItemStack(Material.STONE_AXE));
		tracker.setAmount(3);
		click = new InventoryClickEvent(steve, 2, tracker);
		call(click);
		// 3 - 1 = 2 trackers stay on the cursor, with the same name.
		assertEquals(2, click.getCursor().getAmount());
		assertEquals(tracker.getItemMeta(), click.getCursor().getItemMeta());
		assertEquals(List.of(PLAYER_LINE + 0, MOB_LINE + 0), steve.getInventory().getItem(2).getItemMeta().getLore());

		// Paper is not a weapon: the click goes through uncancelled, the cursor is untouched and
		// the paper gets no lore.
		steve.getInventory().setItem(2, new ItemStack(Material.PAPER));
		click = new InventoryClickEvent(steve, 2, tracker);
		call(click);
		assertFalse(click.isCancelled());
		assertEquals(tracker, click.getCursor());
		assertNull(steve.getInventory().getItem(2).getItemMeta().getLore());
	}

	@Test
	void playerKillsCountOnTheTrackedWeaponAndRunTheLevelCommand() throws Exception {
		track(steve, new ItemStack(Material.DIAMOND_SWORD));
		kill(alex, steve);
		assertEquals(1, config().getInt("KillTracker.Steve"));
		// The changed line moves to the end: 0 player kills become 1, after the untouched mob
		// line.
		assertEquals(List.of(MOB_LINE + 0, PLAYER_LINE + 1), steve.getItemInHand().getItemMeta().getLore());
		// A total of 1 matches Command1's Level of 1, so its command runs from the console with
		// %player% replaced by Steve.
		assertTrue(printed.toString().contains("[CONSOLE] /say Steve got a first player kill"));

		// A second tracker on the weapon that already shows the count is refused and kept.
		ItemStack weapon = steve.getItemInHand();
		server.dispatchCommand(server.getConsoleSender(), "killtracker give Steve");
		// Slot 0 is empty again, so the tracker lands there while the weapon stays held in slot 1.
		ItemStack tracker = steve.getInventory().getItem(0);
		InventoryClickEvent click = new InventoryClickEvent(steve, 1, tracker);
		call(click);
		assertEquals(tracker, click.getCursor());
		assertEquals(weapon, steve.getItemInHand());

		// Neither a killer without killtracker.use nor an untracked weapon counts.
		Player guest = server.join("Guest");
		track(guest, new ItemStack(Material.STONE_SWORD));
		kill(alex, guest);
		steve.getInventory().setItem(1, new ItemStack(Material.IRON_SWORD));
		kill(alex, steve);
		// Guest has no killtracker.use, so no total is stored and its weapon keeps zero counts;
		// the untracked iron sword leaves Steve's total at 1.
		assertEquals(0, config().getInt("KillTracker.Guest"));
		assertEquals(1, config().getInt("KillTracker.Steve"));
		assertEquals(List.of(PLAYER_LINE + 0, MOB_LINE + 0), guest.getItemInHand().getItemMeta().getLore());

		// A weapon tracked after kills are stored starts at the stored totals, so it counts.
		steve.getInventory().setItem(1, new ItemStack(Material.IRON_AXE));
		call(new InventoryClickEvent(steve, 1, tracker));
		steve.getInventory().setHeldItemSlot(2);
		kill(alex, steve);
		assertEquals(List.of(MOB_LINE + 0, PLAYER_LINE + 2), steve.getItemInHand().getItemMeta().getLore());
	}

	@Test
	void mobKillsCountApartFromPlayerKills() throws Exception {
		track(steve, new ItemStack(Material.BOW));
		kill(new LivingEntity("Zombie"), steve);
		// The mob kill is stored under MobTracker only; no KillTracker key is created, and here
		// the mob line moves to the end.
		assertEquals(1, config().getInt("MobTracker.Steve"));
		assertNull(config().getString("KillTracker.Steve"));
		assertEquals(List.of(PLAYER_LINE + 0, MOB_LINE + 1), steve.getItemInHand().getItemMeta().getLore());
		assertTrue(printed.toString().contains("[CONSOLE] /say Steve got a first mob kill"));
	}

	@Test
	void resetkillsAsksFirstThenZeroesTotalsAndTheHeldWeapon() throws Exception {
		// The console is refused because the command needs a player.
		server.dispatchCommand(server.getConsoleSender(), "killtracker resetkills");
		assertTrue(printed.toString().contains("[CONSOLE] \u00A7cOnly Players Can Use This Command!"));

		track(steve, new ItemStack(Material.GOLD_SWORD));
		kill(alex, steve);
		kill(new LivingEntity("Zombie"), steve);
		steve.getInventory().setItem(7, new ItemStack(steve.getItemInHand()));
		// The first resetkills only asks for confirmation, so the totals stay at 1; the second
		// zeroes them.
		server.dispatchCommand(steve, "killtracker resetkills");
		assertEquals(1, config().getInt("KillTracker.Steve"));
		server.dispatchCommand(steve, "killtracker resetkills");
		assertEquals(0, config().getInt("KillTracker.Steve"));
		assertEquals(0, config().getInt("MobTracker.Steve"));
		// The zeroed weapon is found in slot 0, the first free slot, not in the held slot 1, and
		// carries both lines in their fresh order.
		assertEquals(List.of(PLAYER_LINE + 0, MOB_LINE + 0), steve.getInventory().getItem(0).getItemMeta().getLore());
		// Only the held weapon is rewritten: an identical one beside it is kept as it was.
		assertEquals(List.of(PLAYER_LINE + 1, MOB_LINE + 1), steve.getInventory().getItem(7).getItemMeta().getLore());

		steve.getInventory().setHeldItemSlot(0);
		kill(alex, steve);
		// Slot 5 is empty, so the confirmed reset zeroes the stored totals but leaves the weapon
		// in slot 0 with its player count of 1.
		steve.getInventory().setHeldItemSlot(5);
		server.dispatchCommand(steve, "killtracker resetkills");
		server.dispatchCommand(steve, "killtracker resetkills");
		assertEquals(0, config().getInt("KillTracker.Steve"));
		assertEquals(List.of(MOB_LINE + 0, PLAYER_LINE + 1), steve.getInventory().getItem(0).getItemMeta().getLore());
	}

	@Test
	void rightClickingABlockWithTheTrackerIsCancelled() throws Exception {
		// The tracker lands in slot 0, which is held by default.
		server.dispatchCommand(steve, "killtracker give Steve");
		PlayerInteractEvent rightClick = new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK);
		PlayerInteractEvent leftClick = new PlayerInteractEvent(steve, Action.LEFT_CLICK_BLOCK);
		call(rightClick);
		call(leftClick);
		// Only a right click on a block with the tracker in hand is cancelled.
		assertTrue(rightClick.isCancelled());
		assertFalse(leftClick.isCancelled());

		steve.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
		PlayerInteractEvent withSword = new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK);
		call(withSword);
		assertFalse(withSword.isCancelled());
	}

	@Test
	void infiniteDurabilityCancelsItemDamage() throws Exception {
		PlayerItemDamageEvent damage = new PlayerItemDamageEvent(steve);
		call(damage);
		// The default config leaves InfiniteDurability off, so damage goes through.
		assertFalse(damage.isCancelled());

		// The file now holds only this key; start() builds a new host, plug-in and players, so
		// steve names the new player and the plug-in reads the file again.
		Files.writeString(new File(plugins, "KillTracker/config.yml").toPath(), "InfiniteDurability: true\n");
		start();
		damage = new PlayerItemDamageEvent(steve);
		call(damage);
		assertTrue(damage.isCancelled());
	}
}
