package me.AlteRio.leaderheads;

import com.mooglemods.wickedskywars.WickedSkyWars;
import com.mooglemods.wickedskywars.database.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Listener for the games-played leaderboard. update() ranks the top nine players, sends each rank
 * to Main.transfer and stores the winners in tempmap, which the menu, command and sign handlers
 * read back.
 */
public class Sqlwsplayed implements Listener {

	public static Main plugin;

	static Boolean debug;
	static Boolean enabled;
	Boolean gui_enabled;
	String menutitle;

	/**
	 * Winners of the last successful update(), name to games played, at most nine entries; the
	 * menu shows nothing until update() has filled it.
	 */
	static Map<String, Integer> tempmap = new HashMap<>();

	public Sqlwsplayed(final Main plugin) {

		Sqlwsplayed.plugin = plugin;
		debug = plugin.getConfig().getBoolean("debug");
		enabled = plugin.getConfig().getBoolean("sql-ws-played-enabled");
		gui_enabled = plugin.getConfig().getBoolean("sql-ws-played-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("sql-ws-played-menutitle"));

	}

	/**
	 * Returns before tempmap.clear() if WickedSkyWars is missing or disabled or its database is
	 * unreachable, so the previous results stay in place.
	 */
	public static void update() {

		if (Bukkit.getPluginManager().getPlugin("WickedSkyWars") == null || !Bukkit.getPluginManager().getPlugin("WickedSkyWars").isEnabled()) return;
		Database database = WickedSkyWars.getDB();
		if (database == null || !database.checkConnection()) return;

		if (debug) {
			System.out.print("[LeaderHeads] Updating the sql-ws-played boards !");
		} // debug message

		tempmap.clear(); // clears the tempmap
		Map<String, Integer> tempplayedmap = null; // creates a nulled map
		Map<String, Integer> playedmap = WickedSkyWarsAPI.getAllPlayed(); // sets the playedmap to the map of the MySQL played games
		if (playedmap == null) return; // no map when the query failed: the next update asks again
		tempplayedmap = playedmap; // tempplayedmap refers to the same map as playedmap
		String highestPlayer = null; // creates a string to be the highest player, only will set the string if they are in the loop
		int best = 0; // sets a interger at 0 to start
		// Selection by repeated maximum for ranks 1 to 9. Only values above zero rank, since best
		// starts at 0 and the test is strict, and a tie goes to whichever entry the HashMap
		// iterates first. Example: {A=5, B=9, C=0} gives #1 B with 9 and #2 A with 5, and ranks 3
		// to 9 get no transfer call.
		for (int x = 1; x <= 9; x++) {
			for (final Map.Entry<String, Integer> entry : playedmap.entrySet()) {
				// Always true here, because both names refer to one map and each winner is removed
				// from it after its rank.
				if (tempplayedmap.containsKey(entry.getKey())) { // making sure that tempplayedmap contains the player
					if (entry.getValue() > best) { // if the amount is greater than the best int 
						highestPlayer = entry.getKey(); // sets the highest playername to the player's name
						best = entry.getValue(); // sets the best int to the player's value
					} // if
				} // if
			} // for
			if (highestPlayer != null) { // if there is a highest player and we found them
				// Key is the prefix plus the rank, e.g. "sql-ws-played3" for rank 3, holding
				// location strings.
				if (!plugin.getConfig().getStringList("sql-ws-played" + x).isEmpty()) { // if there are LB locations at this spot
					for (String s : plugin.getConfig().getStringList("sql-ws-played" + x)) { // for every played LB location
						List<String> put = new ArrayList<>(); // creates a list to be the lines
						for (int i = 1; i <= 4; i++) { // for each line that is configurable, if you add more you need to increase this number
							String line = Tools.transformString(plugin.getConfig().getString("sql-ws-played-line" + i), highestPlayer, x, String.valueOf(best)); // gets the line and transforms it
							put.add(line); // adds the line to the list
						} // for
						Main.transfer(highestPlayer, s, put); // makes the holograms and such with all the info 
					} // for every played LB location
				} // if there are LB locations at this spot
				tempmap.put(highestPlayer, best);
				// This removes the entry from the map returned by getAllPlayed itself.
				tempplayedmap.remove(highestPlayer); // removes the highest player name to move to the next player
				highestPlayer = null; // resets the highest player for the next spot
				best = 0; // sets best back to a zero
			} // if we found a player
		} // for

	}

	@EventHandler
	public void onPlayerCommand(final PlayerCommandPreprocessEvent event) {

		if (enabled == false) return;
		final String msg = event.getMessage();
		// The message is lowercased but the configured command is not, so only a lowercase config
		// value can match. Being a prefix test, longer commands that start with it match as well.
		if (msg.toLowerCase().startsWith(plugin.getConfig().getString("sql-ws-played-command"))) {
			if (event.getPlayer().hasPermission("leaderheads.sql-ws-played")) {
				// Cancelled in both branches so the typed command is not also run as a normal
				// command.
				event.setCancelled(true);
				gui(event.getPlayer());
			} else {
				event.setCancelled(true);
				event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission")));
			}
		}

	}

	/**
	 * Re-sorts tempmap because a HashMap keeps no order; rank x goes to slot x - 1. The command
	 * path reaches this even when gui_enabled is false.
	 */
	public void gui(Player viewer) {

		if (Bukkit.getPluginManager().getPlugin("WickedSkyWars") == null || !Bukkit.getPluginManager().getPlugin("WickedSkyWars").isEnabled()) return;
		Inventory inv = Bukkit.createInventory(null, 9, menutitle); // creating the inventory to open
		String highestPlayer = null;
		Integer best = 0;
		Map<String, Integer> temp = new HashMap<>();
		for (final Map.Entry<String, Integer> entry : tempmap.entrySet()) { // for every entry in the tempmap
			temp.put(entry.getKey(), entry.getValue());
		}

		for (int x = 1; x <= 9; x++) { // for every spot on the LB
			for (final Map.Entry<String, Integer> entry : tempmap.entrySet()) { // for every entry in the tempmap
				if (temp.containsKey(entry.getKey())) { // making sure that temp still contains the player
					if (entry.getValue() > best) { // if the amount is greater than the best int 
						highestPlayer = entry.getKey(); // sets the highest playername to the player's name
						best = entry.getValue().intValue(); // sets the best int to the player's value
					} // if
				} // if
			} // for
			if (highestPlayer != null) { // if there is a highest player and we found them
				SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM); // sets the meta type
				meta.setOwner(highestPlayer); // sets the head skin by setting the name
				meta.setDisplayName("§e#" + x); // sets the display name to the position on the LB
				// Damage value 3 makes the skull a player head, so setOwner shows that player's
				// skin.
				ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
				ArrayList<String> lore = new ArrayList<String>(); // creates an arraylist to hold the lore
				for (int i = 0; i <= 3; i++) {
					String line = Tools.transformString(plugin.getConfig().getString("sql-ws-played-line" + (i + 1)), highestPlayer, x, String.valueOf(best)); // gets the line and transforms it
					lore.add(line); // adds the line to the list
				} // for
				meta.setLore(lore); // sets the item's lore 
				stack.setItemMeta(meta); // sets the meta
				inv.setItem(x - 1, stack); // adds the item to the inventory
			} // if we found a player
			// Also runs when no player was found; removing a null key from a HashMap does nothing.
			temp.remove(highestPlayer); // removes the highest playername
			highestPlayer = null; // resets the highest player for the next spot
			best = 0; // sets best back to a zero
		} // for
		viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1, 1); // plays a sound
		viewer.openInventory(inv); // opens the inventory

	}

	@EventHandler
	public void onInventoryClick(final InventoryClickEvent event) {

		if (enabled == false) return;
		if (event.getCurrentItem() == null) return;
		// Matched by title alone, so clicks in any inventory with the same title are cancelled
		// too; clicks on empty slots pass through.
		if (!ChatColor.translateAlternateColorCodes('&', event.getInventory().getTitle()).equals(menutitle)) return; // if the inventory is not what we want, then we leave the method
		event.setCancelled(true); // cancels the inventory event (to stop people from stealing items)

	}

	@EventHandler
	public void onPlayerInteract(final PlayerInteractEvent event) {

		if (enabled == false) return;
		if (gui_enabled == false) return;
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			final Block block = event.getClickedBlock();
			if (block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN) {
				for (int x = 1; x <= 9; x++) {
					// Must equal the stored entries exactly, e.g. "world, 10.0, 64.0, -5.0", since
					// the coordinates are doubles.
					String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX() + ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();
					// A sign listed under several ranks opens the menu once per matching rank.
					if (plugin.getConfig().getStringList("sql-ws-played" + x).contains(location)) {
						gui(event.getPlayer());
					}
				}
			}
		}

	}

}
