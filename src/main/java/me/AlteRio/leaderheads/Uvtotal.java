/*
 * Builds a top-nine ranking of total votes from UltimateVotes and shows it two ways: update()
 * sends four formatted lines per rank to each location listed under uv-total1 to uv-total9 through
 * Main.transfer, and gui() turns the same ranking into a nine-slot chest of player skulls. The
 * constructor must run before update(), since it sets the static plugin and debug that update()
 * reads. update() fills the static tempmap, which gui() reads, so the menu shows whatever the last
 * update ranked and is empty before the first update. The command and sign-click listeners open
 * the menu, and the click listener stops items in it from being taken.
 */
package me.AlteRio.leaderheads;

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

import teozfrank.ultimatevotes.util.UltimateVotesAPI;

public class Uvtotal implements Listener{

	/**
	 * Static and set by each construction, so update() and every instance share the last Main
	 * passed in.
	 */
	public static Main plugin;
	static Boolean debug;
	static Boolean enabled;
	Boolean gui_enabled;
	String menutitle;
	/**
	 * Name-to-votes ranking from the latest update(), with at most nine entries; gui() copies it
	 * rather than removing from it, so it survives repeated menu opens.
	 */
	static Map<String, Integer> tempmap = new HashMap<String, Integer>();

	public Uvtotal(Main main) {
		plugin = main;
		enabled = plugin.getConfig().getBoolean("uv-total-enabled");
		debug = plugin.getConfig().getBoolean("debug");
		gui_enabled = plugin.getConfig().getBoolean("uv-total-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("uv-total-menutitle"));
		
	}

	public static void update() {
		// Both plugins must be installed and enabled; otherwise the boards keep their previous
		// contents and tempmap is not cleared.
		if (Bukkit.getPluginManager().getPlugin("UltimateVotes") == null || Bukkit.getPluginManager().getPlugin("Votifier") == null) {
			return;
		}
		if (!Bukkit.getPluginManager().getPlugin("UltimateVotes").isEnabled() || !Bukkit.getPluginManager().getPlugin("Votifier").isEnabled()) {
			return;
		}
		String name = null;
		int score = 0;

		if (debug) {System.out.print("["+"LeaderHeads] Updating the uv-total boards !");}
		tempmap.clear();
		// Each id in players is resolved through ids.<id> to the name passed to the votes API; ids
		// with no total are left out.
		List<String> list = plugin.playerList.getStringList("players");
		Map<String, Integer> topvotes = new HashMap<String, Integer>();
		for (String id : list) {
			String player = plugin.playerList.getString("ids." + id);
			Integer totalVotes = UltimateVotesAPI.getPlayerTotalVotes(player);
			if (totalVotes != null) {
				topvotes.put(player, totalVotes);
			}
		}

		// temptopvotes refers to the same map as topvotes, so removing a ranked name below also
		// drops it from the next pass over topvotes.
		Map<String, Integer> temptopvotes = topvotes;
		for (int x = 1; x <= 9; x++) {
			for (Map.Entry<String, Integer> entry : topvotes.entrySet()) {
				if (temptopvotes.containsKey(entry.getKey())) {
					// Strictly greater with score starting at 0, so players with zero votes are
					// never ranked, and on a tie the first in HashMap order wins. Example: A=5,
					// B=3, C=0 gives rank 1 A and rank 2 B, while ranks 3 to 9 find no name and do
					// nothing.
					if (entry.getValue() > score) {
						score = entry.getValue();
						name = entry.getKey();
					}
				}
			}
			if (name != null) {
				if (!plugin.getConfig().getStringList("uv-total" + x).isEmpty()) {
					// Each string in uv-total<x> is a target for rank x; it gets the four lines
					// from uv-total-line1 to uv-total-line4, filled in by Tools.transformString
					// with the name, rank and score.
					for (String s : plugin.getConfig().getStringList("uv-total" + x)) {
						List<String> put = new ArrayList<String>();
						for (int i = 1; i <= 4; i++) {
							String line = Tools.transformString(plugin.getConfig().getString("uv-total-line" + i), name, x, String.valueOf(score));
							put.add(line);
						}
						Main.transfer(name, s, put);
					}
				}
				// update() cleared tempmap above, so it holds this update's ranking alone.
				tempmap.put(name, score);
				temptopvotes.remove(name);
				// Reset so the next rank search starts over among the names still left.
				score = 0;
				name = null;
			}
		}
		
	}

	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		if (enabled == true) {
			String msg = event.getMessage();
			// Only the message is lowercased, so the configured command must be written in
			// lowercase to match; as a prefix test it also matches longer commands that begin with
			// it.
			if (msg.toLowerCase().startsWith(plugin.getConfig().getString("uv-total-command"))) {
				if (event.getPlayer().hasPermission("leaderheads.uv-total")) {
					// Cancelled in both branches so the typed command is not handled further as a
					// normal command.
					event.setCancelled(true);
					gui(event.getPlayer());
				} else {
					event.setCancelled(true);
					event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission")));
				}
			}
		}
	}

	public void gui(Player viewer) {
		if (Bukkit.getPluginManager().getPlugin("UltimateVotes") == null || Bukkit.getPluginManager().getPlugin("Votifier") == null) {
			return;
		}
		if (!Bukkit.getPluginManager().getPlugin("UltimateVotes").isEnabled() || !Bukkit.getPluginManager().getPlugin("Votifier").isEnabled()) {
			return;
		}
		// Nine slots, one per rank; a rank's slot index is the rank minus one.
		Inventory inv = Bukkit.createInventory(null, 9, menutitle);
		String name = null;
		Integer score = 0;
		// A copy, so marking ranks as taken does not empty the shared tempmap.
		Map<String, Integer> temp = new HashMap<String, Integer>();
		for(Map.Entry<String, Integer> entry : tempmap.entrySet()) {
			temp.put(entry.getKey(), entry.getValue());
		}
		for (int x = 1; x <= 9; x++) {
			for (Map.Entry<String, Integer> entry : tempmap.entrySet()) {
				if (temp.containsKey(entry.getKey())) {
					if (entry.getValue().intValue() > score.intValue()) {
						score = entry.getValue();
						name = entry.getKey();
					}
				}
			}
			if (name != null) {
				SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
				meta.setOwner(name);
				meta.setDisplayName("§e#" + x);
				// The data value comes from SkullType.PLAYER's ordinal, selecting the player-head
				// variant of SKULL_ITEM.
				ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
				ArrayList<String> lore = new ArrayList<String>();
				for (int i = 0; i <= 3; i++) {
					String line = Tools.transformString(plugin.getConfig().getString("uv-total-line" + (i + 1)), name, x, String.valueOf(score));
					lore.add(line);
				}
				meta.setLore(lore);
				stack.setItemMeta(meta);
				inv.setItem(x - 1, stack);
				
			}
			// Also runs when no name was found; removing null from the HashMap changes nothing.
			temp.remove(name);
			name = null;
			score = 0;
		}
		viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1.0F, 1.0F);
		viewer.openInventory(inv);
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		if (enabled == true) {
			if (event.getCurrentItem() == null) {
				return;
			} else {
				// Any inventory whose colour-translated title equals menutitle counts as the menu,
				// and clicks in it are cancelled so the skulls cannot be taken; clicks with no
				// current item were returned from above.
				if (ChatColor.translateAlternateColorCodes('&', event.getInventory().getTitle()).equals(menutitle)) {
					event.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		if (enabled == true) {
			if (gui_enabled == true) {
				if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
					Block block = event.getClickedBlock();
					if (block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN) {
						for (int x = 1; x <= 9; x++) {
							// Built as world, x, y, z with the block's double coordinates, e.g.
							// world, 10.0, 64.0, -5.0; it must equal a string in one of the
							// uv-total<x> lists, the same lists update() uses as targets.
							String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX() + ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();
							// A sign listed under several ranks opens the menu once per matching
							// list.
							if (plugin.getConfig().getStringList("uv-total"+x).contains(location)) {
								gui(event.getPlayer());
							}
						}
					}
				}
			}
		}
	}

}
