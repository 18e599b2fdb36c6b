/*
 * Ranks the top nine SkyWars killers read from the SkyWars database, sends formatted lines for
 * each rank to configured locations, and offers the same ranking as a head menu. update() must run
 * first: it fills the static tempmap that gui() reads. The menu opens from a configured command or
 * a right-click on a listed sign, and clicks in a menu with that title are cancelled. The class
 * also has a helper that shuffles the characters of a string.
 */
package me.AlteRio.leaderheads;

import java.util.ArrayList;
import java.util.Collections;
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

public class Sqlswkills implements Listener {

	/**
	 * Shared statically because update() is static; the latest constructor call sets it.
	 */
	public static Main plugin;
	/**
	 * Stays null until a constructor runs, and update() unboxes it, so construction must come
	 * first.
	 */
	static Boolean debug;
	static Boolean enabled;
	Boolean gui_enabled;
	String menutitle;
	/**
	 * The cache behind gui(): up to nine name-to-kills entries written by the last update().
	 */
	static Map<String, Integer> tempmap = new HashMap<String, Integer>();

	public Sqlswkills(Main main) {
		plugin = main;
		debug = plugin.getConfig().getBoolean("debug");
		enabled = plugin.getConfig().getBoolean("sql-sw-kills-enabled");
		gui_enabled = plugin.getConfig().getBoolean("sql-sw-kills-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&',
				plugin.getConfig().getString("sql-sw-kills-menutitle"));
	}

	/**
	 * Returns quietly when SkyWars is absent or disabled or its database is null or not connected,
	 * and the previous cache is kept.
	 */
	public static void update() {
		if (Bukkit.getPluginManager().getPlugin("SkyWars") != null
				&& Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
			Database database = SkyWars.getDB();
			if (database != null)
				if (database.checkConnection()) {
					if (debug) {
						System.out.print("[LeaderHeads] Updating the sql-sw-kills boards !");
					}
					// The cache is emptied before the query, so a null result from the query
					// leaves gui() with nothing to show.
					tempmap.clear();
					Map<String, Integer> killmap = SkyWarsAPI.getAllKills();
					// No map when the query failed: the next update asks again.
					if (killmap == null) return;

					// This aliases killmap, so the removal below makes each pass skip players
					// already ranked.
					Map<String, Integer> tempkillmap = killmap;
					String highestPlayer = null;
					// Because best starts at 0 and only strictly greater values replace it,
					// players with 0 kills never rank, and ties go to whichever entry the HashMap
					// yields first.
					int best = 0;
					// Nine selection passes: with kills {P=3, Q=7, R=3}, pass 1 picks Q (7), pass
					// 2 picks whichever of P or R is iterated first, and pass 3 picks the other.
					for (int x = 1; x <= 9; x++) {
						for (Entry<String, Integer> entry : killmap.entrySet()) {
							if (tempkillmap.containsKey(entry.getKey())) {
								if (entry.getValue().intValue() > best) {
									highestPlayer = entry.getKey();
									best = entry.getValue().intValue();
								}
							}
						}
						if (highestPlayer != null) {
							// Without locations for this rank, nothing is transferred, but the
							// rank is still cached below.
							if (!plugin.getConfig().getStringList("sql-sw-kills" + x).isEmpty()) {
								for (String s : plugin.getConfig().getStringList("sql-sw-kills" + x)) {
									List<String> put = new ArrayList<String>();
									// Four lines come from sql-sw-kills-line1 to line4, each given
									// the name, the rank x and the kill count.
									for (int i = 1; i <= 4; i++) {
										String line = Tools.transformString(
												plugin.getConfig().getString("sql-sw-kills-line" + i), highestPlayer, x,
												String.valueOf(best));
										put.add(line);
									}
									// Called once per configured location string, with the same
									// lines each time.
									Main.transfer(highestPlayer, s, put);
								}
							}
							tempmap.put(highestPlayer, best);
							tempkillmap.remove(highestPlayer);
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
			// Prefix match against the lowercased message, so extra arguments after the command
			// still open the menu.
			if (msg.toLowerCase().startsWith(plugin.getConfig().getString("sql-sw-kills-command"))) {
				if (e.getPlayer().hasPermission("leaderheads.sql-sw-kills")) {
					// Cancelling in both branches stops the server from also handling the text as
					// a command.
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
	 * Works from the cached tempmap, not the database, so it shows the ranking as of the last
	 * update().
	 */
	public void gui(Player viewer) {
		if (Bukkit.getPluginManager().getPlugin("SkyWars") != null
				&& Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
			Inventory inv = Bukkit.createInventory(null, 9, menutitle);
			String highestPlayer = null;
			Integer best = 0;
			// Copied so that names removed while ranking do not vanish from tempmap for later
			// viewers.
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
					// The data value is the PLAYER skull type's ordinal, which makes the item a
					// player head that setOwner can skin.
					ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
					ArrayList<String> lore = new ArrayList<String>();
					for (int i = 0; i <= 3; i++) {
						String line = Tools.transformString(plugin.getConfig().getString("sql-sw-kills-line" + (i + 1)),
								highestPlayer, x, String.valueOf(best));
						lore.add(line);
					}
					meta.setLore(lore);
					stack.setItemMeta(meta);
					// Rank x fills slot x-1, so slot 0 holds the top player.
					inv.setItem(x - 1, stack);
				}
				// Safe when no one was picked, since removing a null key leaves the HashMap
				// unchanged.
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
				// Compares titles only, so any inventory titled like the menu is locked; clicks
				// where the current item is null are not checked.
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
							// Formed as world name plus double coordinates, e.g. "world, 3.0,
							// 70.0, 12.0", and must match the stored string exactly.
							String location = block.getLocation().getWorld().getName() + ", "
									+ block.getLocation().getX() + ", " + block.getLocation().getY() + ", "
									+ block.getLocation().getZ();
							// Each rank list holding this location triggers its own gui call.
							if (plugin.getConfig().getStringList("sql-sw-kills" + x).contains(location)) {
								gui(e.getPlayer());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a random permutation of entry's characters; "abc" may give "bca", and an empty
	 * string gives an empty string.
	 */
	public String createAnagram(String entry) {
		String anagram = "";
		List<Character> charlist = new ArrayList<Character>();
		for (Character chars : entry.toCharArray())
			charlist.add(chars);
		// Randomize
		Collections.shuffle(charlist);
		for (int x = 1; x <= entry.length(); x++) {
			// Takes the head of the shuffled list and then removes it, so after entry.length()
			// passes every character has been used once.
			anagram += charlist.get(0);
			charlist.remove(0);
		}
		return anagram;
	}

}
