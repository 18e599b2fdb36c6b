/*
 * Ranks players by their BattleLevels score and shows the top nine on configured signs and in a
 * menu. update() takes the score map from LevelAPI.getAllScores() and picks ranks 1–9 by repeated
 * maximum search. It sends four configured lines per rank to each sign listed under battlescore<x>
 * and stores the winners in the static tempmap. The menu opens from the configured command or a
 * right-click on a listed sign, and it is rebuilt from tempmap, so it shows the last update rather
 * than live scores. Clicks in any inventory titled like the menu are cancelled.
 */
package me.AlteRio.leaderheads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.AlteRio.battlelevels.LevelAPI;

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

public class Scores implements Listener{
	public static Main plugin;
	static Boolean debug;
	static Boolean enabled;
	Boolean gui_enabled;
	String menutitle;
	/**
	 * Holds the ranked players and scores from the latest update(), and gui() reads it.
	 */
	static Map<String, Double> tempmap = new HashMap<String, Double>();
	
	/**
	 * Config is read once here, and the static plugin, debug and enabled take the values of the
	 * newest instance.
	 */
	public Scores(Main plugin) {
		Scores.plugin = plugin;
		Scores.debug = plugin.getConfig().getBoolean("debug");
		Scores.enabled = plugin.getConfig().getBoolean("battlescore-enabled");
		this.gui_enabled = plugin.getConfig().getBoolean("battlescore-gui-enabled");
		this.menutitle  = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("battlescore-menutitle"));
	}
	
	//Method to update the battlescore boards
	@SuppressWarnings("deprecation")
	public static void update() {
		// update() also needs Main.economy to be set, but gui() checks only BattleLevels.
		if(Main.economy == null || Bukkit.getPluginManager().getPlugin("BattleLevels") == null || !Bukkit.getPluginManager().getPlugin("BattleLevels").isEnabled()) return;
		if(debug) System.out.print("[LeaderHeads] Updating the battlescore boards !");
		// tempmap is cleared before the null check below, so a null score map leaves the menu
		// empty until a later update succeeds.
		tempmap.clear();
		String highestPlayer = null;
		Double best = 0.0;
		Map<String, Double> tempscoremap;
		Map<String, Double> scoremap = LevelAPI.getAllScores();
		// No scores yet (BattleLevels still loading): the next update asks again.
		if(scoremap == null) return;
		// This is the same map object, so removing a winner from it also drops that player from
		// the scan in later passes.
		tempscoremap = scoremap;
		// Each pass takes the highest remaining score using a strict greater-than from 0.0, so
		// zero or negative scores are never ranked. Example: A=12.5 and B=12.5 puts whichever
		// HashMap yields first at rank 1 and the other at rank 2 on the next pass.
		for (int x = 1; x <= 9; x++) {
			for (Map.Entry<String, Double> entry : scoremap.entrySet()) {
			    if(tempscoremap.containsKey(entry.getKey())) 
				    if (entry.getValue() > best) {
				        highestPlayer = entry.getKey();
				        best = entry.getValue();
				    }
			}
			if (highestPlayer != null) {
				// set the appropriate signs with new values
				if (!plugin.getConfig().getStringList("battlescore" + x).isEmpty()) {
					for (String s : plugin.getConfig().getStringList("battlescore" + x)) {
						List<String> put = new ArrayList<String>();
						for (int i= 1; i <= 4; i++) {
							String line = Tools.transformString(
									plugin.getConfig().getString("battlescore-line" + i), highestPlayer, x,
									String.valueOf(best));
							put.add(line);
						}
						plugin.transfer(highestPlayer, s, put);
					}
				}
				// Storing the winner and resetting the search state lets the next pass find the
				// runner-up.
				tempmap.put(highestPlayer, best);
				tempscoremap.remove(highestPlayer);
				highestPlayer = null;
				best = 0.0;
			} 
		}
	}

	// Detects the configured command ||||| Opens the menu if permitted, sends no permission otherwise
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		if(!enabled) return;
		String msg = event.getMessage();
		// This is a prefix test against the lowercased message, so only a lowercase configured
		// command can match.
		if (msg.toLowerCase().startsWith(plugin.getConfig().getString("battlescore-command"))) {
			if (event.getPlayer().hasPermission("leaderheads.battlescore")) {
				event.setCancelled(true);
				gui(event.getPlayer());
			} 
			else {
				// Send no permission
				event.setCancelled(true);
				event.getPlayer().sendMessage((ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission"))));
			}
		}
	}

	// inventory menu code
	@SuppressWarnings("deprecation")
	public void gui(Player viewer) {
		// Unlike update(), this does not check Main.economy.
		if(Bukkit.getPluginManager().getPlugin("BattleLevels") == null || !Bukkit.getPluginManager().getPlugin("BattleLevels").isEnabled()) return;
		Inventory inv = Bukkit.createInventory(null, 9, menutitle);
		String highestPlayer = null;
		Double best = 0.0;
		// The copy lets ranks be removed while tempmap is iterated unchanged.
		Map<String, Double> temp = new HashMap<String, Double>();
		for (Map.Entry<String, Double> entry : tempmap.entrySet()) {
			temp.put(entry.getKey(), entry.getValue());
		}
		for (int x = 1; x <= 9; x++) {
			for (Map.Entry<String, Double> entry : tempmap.entrySet()) {
				if(temp.containsKey(entry.getKey())) 
					if (entry.getValue() > best) {
						highestPlayer = entry.getKey();
						best = entry.getValue();
					}
			}
			// Slot x-1 gets a player skull named #x with the same four lines as the signs.
			if (highestPlayer != null) {
				SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
				meta.setOwner(highestPlayer);
				meta.setDisplayName("§e#" + x);
				ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
				ArrayList<String> lore = new ArrayList<String>();
				for (int i= 0; i <= 3; i++) {
					String line = Tools.transformString(plugin.getConfig().getString("battlescore-line" + (i + 1)), highestPlayer, x, String.valueOf(best));
					lore.add(line);
				}
				meta.setLore(lore);
				stack.setItemMeta(meta);
				inv.setItem(x - 1, stack);
			}
			// This runs even when no player was found, and removing a null key has no effect.
			temp.remove(highestPlayer);
			highestPlayer = null;
			best = 0.0;
		}
		viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1, 1);
		viewer.openInventory(inv);
	}
	    
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		if(!enabled) return;
		if (!(event.getCurrentItem() == null)) {
			// Any inventory whose translated title equals menutitle has its clicks cancelled when
			// a current item exists.
			if (ChatColor.translateAlternateColorCodes('&', event.getInventory().getTitle()).equals(menutitle)) {
				event.setCancelled(true);
			}
		}
	}

	// Opens the menu when one of the battlescore signs is right-clicked
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		// The clicked sign's location is turned into text such as world, 10.0, 64.0, -3.0 and
		// looked up in the battlescore1..9 lists.
		if(!enabled || !gui_enabled) return;
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			//Gets the block being clicked
			Block block = event.getClickedBlock();
			//If the block is sign then continue
			if(block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN)
				//Loop through all the ranks to see if the clicked sign is one of their signs
				for (int x = 1; x <= 9; x++){
					//Create the location string
					String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX() + ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();
					//Check that rank's sign location list if it contains the location
					if(plugin.getConfig().getStringList("battlescore" + x).contains(location)) {
							gui(event.getPlayer());
					}
				}
			}
		}
}
