/*
 * Builds a top-nine ranking of vote totals read from the RewardVoting plugin's voters.yml and
 * shows it on signs and in a menu. update() loads each known player's total and picks ranks 1–9 by
 * repeated maximum search. It pushes four configured lines per rank to every sign listed under
 * that rank and records the winners in the static tempmap. The menu opens from the configured
 * command or a right-click on a listed sign, and it is rebuilt from tempmap alone, so it stays
 * empty until update() has run once. Clicks in a window with the menu title are cancelled.
 */
package me.AlteRio.leaderheads;

import java.io.File;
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
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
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

public class RewardVoting implements Listener{
	public static Main plugin;
	static Boolean debug;
	static Boolean enabled;
	Boolean gui_enabled;
	String menutitle;
	/**
	 * Holds the players ranked by the latest update() and their totals, and gui() reads it. It is
	 * cleared before the data folder and file checks, so an update that then finds no voters.yml
	 * leaves it empty.
	 */
	static Map<String, Integer> tempmap = new HashMap<String, Integer>();
	
	/**
	 * Settings are read once here, so later config changes only apply to a new instance; the
	 * static fields take the values of the newest instance.
	 */
	public RewardVoting(Main plugin) {
		RewardVoting.plugin = plugin;
		debug = plugin.getConfig().getBoolean("debug");
		RewardVoting.enabled = plugin.getConfig().getBoolean("rv-votes-enabled");
		this.gui_enabled = plugin.getConfig().getBoolean("rv-votes-gui-enabled");
		this.menutitle  = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("rv-votes-menutitle"));
	}
	
	//Method to update the rv-votes boards
	@SuppressWarnings("deprecation")
	public static void update() {
		// Without both RewardVoting and Votifier loaded and enabled this returns before clearing,
		// so tempmap keeps the previous ranking.
		if (Bukkit.getPluginManager().getPlugin("RewardVoting") == null || Bukkit.getPluginManager().getPlugin("Votifier") == null || !Bukkit.getPluginManager().getPlugin("RewardVoting").isEnabled() || !Bukkit.getPluginManager().getPlugin("Votifier").isEnabled()) return;
		if(debug) System.out.print("[LeaderHeads] Updating the rv-votes boards !");
		tempmap.clear();
		String highestPlayer = null;
		Integer best = 0;
		Map<String, Integer> topmap = new HashMap<String, Integer>();
		// Each id in players maps to a name through ids.<id>, and the total is read under the
		// lowercased name, so a name missing from voters.yml counts as 0.
		List<String> list = plugin.playerList.getStringList("players");
		if(Bukkit.getPluginManager().getPlugin("RewardVoting").getDataFolder().exists())
		{
			File votefile = new File(Bukkit.getPluginManager().getPlugin("RewardVoting").getDataFolder(), "voters.yml");
			if(votefile.exists())
			{
				FileConfiguration voters = YamlConfiguration.loadConfiguration(votefile);
				for(String id : list)
				{
					String player = plugin.playerList.getString("ids." + id);
					Integer total = voters.getInt("playervotes." + player.toLowerCase());
					topmap.put(player, total);
				}
			}
			else return; //returns because the file doesn't exist so no players are in it
		}
		else return; //returns because it doesn't have anyone in it
		// This is the same map object as topmap, so removing a winner below also takes it out of
		// the scan in later passes.
		Map<String, Integer> temptopmap = topmap;
		// Each pass picks the remaining entry with the largest total. The comparison is strictly
		// greater and best restarts at 0, so players with 0 votes are never ranked, and ties go to
		// whichever comes first in HashMap order. Example: A=5, B=3, C=0 gives rank 1 A and rank 2
		// B, and passes 3–9 find nobody, so those signs are left unchanged.
		for (int x = 1; x <= 9; x++) {
			for (Map.Entry<String, Integer> entry : topmap.entrySet()) {
			    if(temptopmap.containsKey(entry.getKey()))
				    if (entry.getValue() > best) {
				        highestPlayer = entry.getKey();
				        best = entry.getValue();
				    }
			}
			if (highestPlayer != null) {
				// set the appropriate signs with new values
				if (!plugin.getConfig().getStringList("rv-votes" + x).isEmpty()) {
					for (String s : plugin.getConfig().getStringList("rv-votes" + x)) {
						List<String> put = new ArrayList<String>();
						for (int i= 1; i <= 4; i++) {
							String line = Tools.transformString(
									plugin.getConfig().getString("rv-votes-line" + i), highestPlayer, x,
									String.valueOf(best));
							put.add(line);
						}
						plugin.transfer(highestPlayer, s, put);
					}
				}
				// Recording the winner and resetting highestPlayer and best lets the next pass
				// find the next-highest total.
				tempmap.put(highestPlayer, best);
				temptopmap.remove(highestPlayer);
				highestPlayer = null;
				best = 0;
			} 
		}
	}

	// Detects the configured command ||||| Opens the menu if permitted, sends no permission otherwise
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		if(!enabled) return;
		String msg = event.getMessage();
		// This is a prefix match on the lowercased message, so a configured command with capitals
		// never matches, and longer commands that start with it also open the menu.
		if (msg.toLowerCase().startsWith(plugin.getConfig().getString("rv-votes-command"))) {
			if (event.getPlayer().hasPermission("leaderheads.rv-votes")) {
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
		if (Bukkit.getPluginManager().getPlugin("RewardVoting") == null || Bukkit.getPluginManager().getPlugin("Votifier") == null || !Bukkit.getPluginManager().getPlugin("RewardVoting").isEnabled() || !Bukkit.getPluginManager().getPlugin("Votifier").isEnabled()) return;
		// The menu is one nine-slot row, and slot x-1 holds rank x.
		Inventory inv = Bukkit.createInventory(null, 9, menutitle);
		String highestPlayer = null;
		Integer best = 0;
		// temp is a copy, so ranks are removed from it while tempmap itself is iterated unchanged.
		Map<String, Integer> temp = new HashMap<String, Integer>();
		for (Map.Entry<String, Integer> entry : tempmap.entrySet()) {
			temp.put(entry.getKey(), entry.getValue());
		}
		for (int x = 1; x <= 9; x++) {
			for (Map.Entry<String, Integer> entry : tempmap.entrySet()) {
				if(temp.containsKey(entry.getKey()))
					if (entry.getValue() > best) {
						highestPlayer = entry.getKey();
						best = entry.getValue();
					}
			}
			if (highestPlayer != null) {
				// Each ranked player becomes a player skull named #x, with the same four
				// configured lines as lore that the signs show.
				SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
				meta.setOwner(highestPlayer);
				meta.setDisplayName("§e#" + x);
				ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
				ArrayList<String> lore = new ArrayList<String>();
				for (int i= 0; i <= 3; i++) {
					String line = Tools.transformString(plugin.getConfig().getString("rv-votes-line" + (i + 1)), highestPlayer, x, String.valueOf(best));
					lore.add(line);
				}
				meta.setLore(lore);
				stack.setItemMeta(meta);
				inv.setItem(x - 1, stack);
			}
			// This runs even when nobody was found, and removing a null key from a HashMap has no
			// effect.
			temp.remove(highestPlayer);
			highestPlayer = null;
			best = 0;
		}
		viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1, 1);
		viewer.openInventory(inv);
	}
	    
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		if(!enabled) return;
		if (!(event.getCurrentItem() == null)) {
			// The match is by title only, so clicks in any inventory whose colour-translated title
			// equals menutitle are cancelled when the event has a current item. This keeps the
			// skulls in place.
			if (ChatColor.translateAlternateColorCodes('&', event.getInventory().getTitle()).equals(menutitle)) {
				event.setCancelled(true);
			}
		}
	}

	// Opens the menu when one of the rv-votes signs is right-clicked
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		// A sign click needs both switches on, while the command path checks only enabled.
		if(!enabled || !gui_enabled) return;
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Block block = event.getClickedBlock();
			if(block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN)
				for (int x = 1; x <= 9; x++)
				{
					// The location string has the form world, 10.0, 64.0, -3.0, because
					// getX/getY/getZ are doubles, and it must match an entry in one of the
					// rv-votes1..9 lists exactly.
					String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX() + ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();
					if(plugin.getConfig().getStringList("rv-votes" + x).contains(location)) {
							gui(event.getPlayer());
					}
				}
			}
		}
}
