/*
 * Builds a top-nine leaderboard of SkyWars games played from the SkyWars database. The static
 * update() sends four formatted lines for each rank to the configured locations and keeps the
 * winners in tempmap. gui() re-ranks that cache into a nine-slot head menu, reached by a
 * configured command or a right-click on a sign listed for any rank. Clicks in any inventory with
 * that title are cancelled.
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

public class Sqlswplayed implements Listener {

	/**
	 * Static so that update(), a static method, can reach the config; each constructor call
	 * overwrites it.
	 */
	public static Main plugin;
	/**
	 * Unboxed by update(), so an instance must have been built before update() runs, or a
	 * NullPointerException follows.
	 */
	static Boolean debug;
	static Boolean enabled;
	Boolean gui_enabled;
	String menutitle;
	/**
	 * The last update()'s ranking, up to nine entries, and the only data gui() reads.
	 */
	static Map<String, Integer> tempmap = new HashMap<String, Integer>();

	public Sqlswplayed(Main main) {
		plugin = main;
		debug = plugin.getConfig().getBoolean("debug");
		enabled = plugin.getConfig().getBoolean("sql-sw-played-enabled");
		gui_enabled = plugin.getConfig().getBoolean("sql-sw-played-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&',
				plugin.getConfig().getString("sql-sw-played-menutitle"));
	}

	/**
	 * Silently skips when SkyWars is missing or disabled or its database is null or disconnected,
	 * so the old cache remains.
	 */
	public static void update() {
		if (Bukkit.getPluginManager().getPlugin("SkyWars") != null
				&& Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
			Database database = SkyWars.getDB();
			if (database != null)
				if (database.checkConnection()) {
					if (debug) {
						System.out.print("[LeaderHeads] Updating the sql-sw-played boards !");
					}
					// Emptied before the query runs, so if the query returns null the menu shows
					// nothing until a later update succeeds.
					tempmap.clear();
					Map<String, Integer> playedmap = SkyWarsAPI.getAllPlayed();
					// No map when the query failed: the next update asks again.
					if (playedmap == null) return;

					// This is not a copy. Removing from it removes from playedmap, which keeps
					// already-ranked players out of later passes.
					Map<String, Integer> tempplayedmap = playedmap;
					String highestPlayer = null;
					// Only counts strictly above the running best win, so players with 0 games
					// never rank, and ties go to the first entry iterated.
					int best = 0;
					// Nine passes, each taking the largest remaining count: with {D=12, E=4}, pass
					// 1 picks D, pass 2 picks E, and passes 3 to 9 find nobody.
					for (int x = 1; x <= 9; x++) {
						for (Entry<String, Integer> entry : playedmap.entrySet()) {
							if (tempplayedmap.containsKey(entry.getKey())) {
								if (entry.getValue().intValue() > best) {
									highestPlayer = entry.getKey();
									best = entry.getValue().intValue();
								}
							}
						}
						if (highestPlayer != null) {
							// The rank is still cached even when no locations are configured for
							// it.
							if (!plugin.getConfig().getStringList("sql-sw-played" + x).isEmpty()) {
								for (String s : plugin.getConfig().getStringList("sql-sw-played" + x)) {
									List<String> put = new ArrayList<String>();
									// Templates sql-sw-played-line1 to line4 are each filled with
									// the name, the rank x and the games count.
									for (int i = 1; i <= 4; i++) {
										String line = Tools.transformString(
												plugin.getConfig().getString("sql-sw-played-line" + i), highestPlayer,
												x, String.valueOf(best));
										put.add(line);
									}
									// Each configured location string receives the same four
									// lines.
									Main.transfer(highestPlayer, s, put);
								}
							}
							tempmap.put(highestPlayer, best);
							tempplayedmap.remove(highestPlayer);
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
			// The check is a prefix test on the lowercased message, so text after the command
			// still matches.
			if (msg.toLowerCase().startsWith(plugin.getConfig().getString("sql-sw-played-command"))) {
				if (e.getPlayer().hasPermission("leaderheads.sql-sw-played")) {
					// Both branches cancel so the server does not also process the text as a
					// command.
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
	 * Ranks the cached tempmap by the same strict-max passes as update() and places rank x in slot
	 * x-1.
	 */
	public void gui(Player viewer) {
		if (Bukkit.getPluginManager().getPlugin("SkyWars") != null
				&& Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
			Inventory inv = Bukkit.createInventory(null, 9, menutitle);
			String highestPlayer = null;
			Integer best = 0;
			// A copy, so the removals while ranking leave tempmap intact for later menus.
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
					// The PLAYER skull type's ordinal as the data value gives a player head.
					ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
					ArrayList<String> lore = new ArrayList<String>();
					for (int i = 0; i <= 3; i++) {
						String line = Tools.transformString(plugin.getConfig().getString("sql-sw-played-line" + (i + 1)),
								highestPlayer, x, String.valueOf(best));
						lore.add(line);
					}
					meta.setLore(lore);
					stack.setItemMeta(meta);
					inv.setItem(x - 1, stack);
				}
				// Also runs when no player was found; removing a null key does nothing.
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
				String itemTitle = ChatColor.translateAlternateColorCodes('&', e.getInventory().getTitle());
				// Any inventory whose translated title equals menutitle is locked; a null current
				// item skips the check.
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
							// World name and double coordinates, such as "world, 0.0, 65.0, 8.0",
							// which must match the stored string exactly.
							String location = block.getLocation().getWorld().getName() + ", "
									+ block.getLocation().getX() + ", " + block.getLocation().getY() + ", "
									+ block.getLocation().getZ();
							// Every rank list holding this location calls gui once.
							if (plugin.getConfig().getStringList("sql-sw-played" + x).contains(location)) {
								gui(e.getPlayer());
							}
						}
					}
				}
			}
		}
	}

}
