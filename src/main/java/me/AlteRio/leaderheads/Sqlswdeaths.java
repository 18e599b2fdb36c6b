/*
 * Builds a top-nine SkyWars deaths leaderboard from the SkyWars database and shows it in two ways.
 * The static update() ranks players, sends four formatted lines for each rank to every configured
 * location through Main.transfer, and caches the ranked names and counts in tempmap. gui() later
 * re-ranks that cache into a nine-slot inventory of player heads. The menu opens from a configured
 * command or from a right-click on a sign listed for any rank, and clicks inside it are cancelled.
 */
package me.AlteRio.leaderheads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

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

import vc.pvp.skywars.SkyWars;
import vc.pvp.skywars.database.Database;

public class Sqlswdeaths implements Listener {

	/**
	 * Static so the static update() can read the config; each constructor call replaces it.
	 */
	public static Main plugin;
	/**
	 * update() unboxes this, so a constructor must run before the first update() or a
	 * NullPointerException follows.
	 */
	static Boolean debug;
	static Boolean enabled;
	Boolean gui_enabled;
	String menutitle;
	/**
	 * Holds at most nine ranked names with counts from the last update(); gui() reads only this,
	 * so the menu stays empty until an update has filled it.
	 */
	static Map<String, Integer> tempmap = new HashMap<String, Integer>();

	public Sqlswdeaths(Main main) {
		plugin = main;
		debug = plugin.getConfig().getBoolean("debug");
		enabled = plugin.getConfig().getBoolean("sql-sw-deaths-enabled");
		gui_enabled = plugin.getConfig().getBoolean("sql-sw-deaths-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&',
				plugin.getConfig().getString("sql-sw-deaths-menutitle"));
	}

	/**
	 * Does nothing when SkyWars is missing or disabled, or when its database is absent or not
	 * connected, and tempmap keeps its previous contents.
	 */
	public static void update() {
		if (Bukkit.getPluginManager().getPlugin("SkyWars") != null
				&& Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
			Database database = SkyWars.getDB();
			if (database != null)
				if (database.checkConnection()) {
					if (debug) {
						System.out.print("[LeaderHeads] Updating the sql-sw-deaths boards !");
					}
					// Cleared before the fetch, so a failed query below leaves an empty cache and
					// an empty menu.
					tempmap.clear();
					Map<String, Integer> deathmap = SkyWarsAPI.getAllDeaths();
					// No map when the query failed: the next update asks again.
					if (deathmap == null) return;

					// This is the same map object as deathmap, not a copy. Removing a ranked player
					// here drops them from later passes over deathmap.
					Map<String, Integer> tempdeathmap = deathmap;
					String highestPlayer = null;
					// best starts at 0 and the test is strictly greater, so counts of 0 or less
					// are never ranked. On a tie, the entry met first in the map's iteration order
					// wins.
					int best = 0;
					// Each pass x takes the largest remaining count: with {A=5, B=9, C=0}, pass 1
					// picks B, pass 2 picks A, and pass 3 finds nobody, so ranks 3 to 9 do
					// nothing.
					for (int x = 1; x <= 9; x++) {
						for (Entry<String, Integer> entry : deathmap.entrySet()) {
							if (tempdeathmap.containsKey(entry.getKey())) {
								if (entry.getValue().intValue() > best) {
									highestPlayer = entry.getKey();
									best = entry.getValue().intValue();
								}
							}
						}
						if (highestPlayer != null) {
							// A rank with no configured locations is still stored in tempmap; only
							// the transfer is skipped.
							if (!plugin.getConfig().getStringList("sql-sw-deaths" + x).isEmpty()) {
								// Every string in the rank's list gets the same four lines, so one
								// rank can feed several places.
								for (String s : plugin.getConfig().getStringList("sql-sw-deaths" + x)) {
									List<String> put = new ArrayList<String>();
									for (int i = 1; i <= 4; i++) {
										// Templates sql-sw-deaths-line1 to line4 are filled with
										// the player name, the rank x and the count as text.
										String line = Tools.transformString(
												plugin.getConfig().getString("sql-sw-deaths-line" + i), highestPlayer,
												x, String.valueOf(best));
										put.add(line);
									}
									Main.transfer(highestPlayer, s, put);
								}
							}
							tempmap.put(highestPlayer, best);
							tempdeathmap.remove(highestPlayer);
							highestPlayer = null;
							best = 0;
						}

					}
				}
		}
	}

	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
		if (enabled) {
			String msg = e.getMessage();
			// Prefix match on the lowercased message, so any longer text that starts with the
			// command also opens the menu.
			if (msg.toLowerCase().startsWith(plugin.getConfig().getString("sql-sw-deaths-command"))) {
				if (e.getPlayer().hasPermission("leaderheads.sql-sw-deaths")) {
					// Cancelled in both branches so the server does not go on to handle the text
					// as a normal command.
					e.setCancelled(true);
					gui(e.getPlayer());
				} else {
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',
							plugin.getConfig().getString("no-permission")));
				}
			}
		}
	}

	/**
	 * Re-ranks the cached tempmap the same way update() ranks the database map, and puts rank x in
	 * slot x-1.
	 */
	public void gui(Player viewer) {
		if (Bukkit.getPluginManager().getPlugin("SkyWars") != null
				&& Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
			Inventory inv = Bukkit.createInventory(null, 9, menutitle);
			String highestPlayer = null;
			Integer best = 0;
			// A real copy, so removing ranked names here leaves tempmap whole for later calls.
			Map<String, Integer> temp = new HashMap<String, Integer>();
			for (Entry<String, Integer> entry : tempmap.entrySet()) {
				temp.put(entry.getKey(), entry.getValue());
			}
			for (int x = 1; x <= 9; x++) {
				for (Entry<String, Integer> entry : tempmap.entrySet()) {
					if (temp.containsKey(entry.getKey())) {
						if (entry.getValue() > best) {
							highestPlayer = entry.getKey();
							best = entry.getValue();
						}
					}
				}
				if (highestPlayer != null) {
					SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
					meta.setOwner(highestPlayer);
					meta.setDisplayName("§e#" + x);
					// Uses the PLAYER skull type's ordinal as the data value so the item is a
					// player head.
					ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
					ArrayList<String> lore = new ArrayList<String>();
					for (int i = 0; i <= 3; i++) {
						String line = Tools.transformString(plugin.getConfig().getString("sql-sw-deaths-line" + (i + 1)),
								highestPlayer, x, String.valueOf(best));
						lore.add(line);
					}
					meta.setLore(lore);
					stack.setItemMeta(meta);
					inv.setItem(x - 1, stack);
				}
				// Runs even when nobody was found; removing a null key from a HashMap changes
				// nothing.
				temp.remove(highestPlayer);
				highestPlayer = null;
				best = 0;
			}
			viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1, 1);
			viewer.openInventory(inv);
		}
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if (enabled) {
			if (e.getCurrentItem() != null) {
				// Matches on title alone, so any inventory with the same translated title is
				// locked too; clicks on empty slots skip the check.
				String itemTitle = ChatColor.translateAlternateColorCodes('&', e.getInventory().getTitle());
				if (itemTitle.equals(menutitle)) {
					e.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		if (enabled) {
			if (gui_enabled) {
				if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
					Block block = e.getClickedBlock();
					if (block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN) {
						for (int x = 1; x <= 9; x++) {
							// Formed from the world name and double coordinates, such as "world,
							// 10.0, 64.0, -5.0", and must equal the stored entry exactly.
							String location = block.getLocation().getWorld().getName() + ", "
									+ block.getLocation().getX() + ", " + block.getLocation().getY() + ", "
									+ block.getLocation().getZ();
							// All nine rank lists are checked, with one gui call for each list
							// that holds this sign.
							if (plugin.getConfig().getStringList("sql-sw-deaths" + x).contains(location)) {
								gui(e.getPlayer());
							}
						}
					}
				}
			}
		}
	}

}
