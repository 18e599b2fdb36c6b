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

/**
 * Listener for the SkyWars wins leaderboard. update() picks the top 9 by wins for the heads, and
 * the handlers show the last result in a 9-slot menu.
 */
public class Sqlswwins implements Listener{
	
	//Main instance
	public static Main plugin;	
	//Debug config
	static Boolean debug;	
	//Enabled config
	static Boolean enabled;	
	//GUI enabled config
	Boolean gui_enabled;
	//GUI title
	String menutitle;	
	//Top 9 players from the last update, used by the GUI
	static Map<String, Integer> tempmap = new HashMap<String, Integer>();	

  //Constructor
public Sqlswwins(Main plugin) {	
	//Define a plugin
	this.plugin = plugin;	
	//Get the debug settings from the config file
	debug = plugin.getConfig().getBoolean("debug");
	//Get the enabled settings from the config file
	enabled = plugin.getConfig().getBoolean("sql-sw-wins-enabled");
	//Get the gui enabled settings from the config file
	gui_enabled = plugin.getConfig().getBoolean("sql-sw-wins-gui-enabled");
	//Get the gui menutitle from the config file
	menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("sql-sw-wins-menutitle"));
}

 	//Top9 updating
	public static void update() {
		
		if (Bukkit.getPluginManager().getPlugin("SkyWars") != null && Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
			Database database = SkyWars.getDB();
			// If the database is missing or disconnected, the method returns before tempmap is
			// cleared, so the menu keeps the previous top list.
			if (database != null && database.checkConnection()) {
			
				// debug and plugin are static fields set by the constructor, so update() relies on
				// an instance having been built first.
				if (debug) {
					System.out.print("[LeaderHeads] Updating the sql-sw-wins boards !");
				}
				//clearing the gui map
				tempmap.clear();
				//Define a map used to hold data from the API
				Map<String, Integer> winmap = SkyWarsAPI.getAllWins();
				// No map when the query failed: the next update asks again.
				if (winmap == null) return;
				//Reference to the database map; players are removed from it once placed
				Map<String, Integer> tempwinmap = winmap;		
				// tempwinmap and winmap are one map, so a player removed after being placed is
				// gone from the next pass. Example: {A=4, B=7, C=0} gives B rank 1 and A rank 2; C
				// never ranks because only wins above 0 are picked.
				String highestPlayer = null;
				int best = 0;
				//Repeat code 9 times to acquire top 9 list
				for (int x = 1; x <= 9; x++) {
					// On equal wins, the first player in HashMap iteration order is picked; the
					// other gets the next rank.
					for (Entry<String, Integer> entry : winmap.entrySet()) {
						//pick the player with the highest value that is still in tempwinmap
						if (tempwinmap.containsKey(entry.getKey()) && entry.getValue() > best) {
							best = entry.getValue();
							highestPlayer = entry.getKey();
						}
					}		
					// Ranks with nobody left above 0 are skipped without a transfer.
					if (highestPlayer != null) {		
						//Makes sure there are any head locations present in the config for this line
							if (!plugin.getConfig().getStringList("sql-sw-wins" + x).isEmpty()) {
								//for each location we are using it to replace the placeholders and then to transfer the location and data to main manager
								for (String s : plugin.getConfig().getStringList("sql-sw-wins" + x)) {
									List<String> put = new ArrayList<String>();
									for (int i = 1; i <= 4; i++) {
										// Rank 2 reads locations from "sql-sw-wins2" and templates
										// "sql-sw-wins-line1" to "sql-sw-wins-line4", filled with
										// player, rank and win count.
										String line = Tools.transformString(plugin.getConfig().getString("sql-sw-wins-line" + i), highestPlayer, x, String.valueOf(best));
										put.add(line);
									}
									// Called once per location configured for this rank.
									Main.transfer(highestPlayer, s, put);
								}
							}
							//Adding the player to temp map for gui
							tempmap.put(highestPlayer,best);
							//Removing the player from the database map so he isn't picked again
							tempwinmap.remove(highestPlayer);
							// Without this reset, the next rank would still compare against this
							// player's wins.
							highestPlayer = null;
							best = 0;
						}
				}
			}
		}
	}
	//Command listener
	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		 if (enabled) {
			 String msg = event.getMessage();
			 // The configured command must include the slash and be lower case, since only the
			 // message is lower-cased. Any message starting with it matches.
			 if (msg.toLowerCase().startsWith(plugin.getConfig().getString("sql-sw-wins-command"))) {
				 if (event.getPlayer().hasPermission("leaderheads.sql-sw-wins")) {
				 	// Cancelled in both branches so the server does not handle the command itself.
				 	event.setCancelled(true);
				 	gui(event.getPlayer());
				 } else {
					event.setCancelled(true);
				 	event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission")));
				 }
			 }
		 }
	}
	
	//GUI
	  public void gui(Player viewer) {
		  
		  if (Bukkit.getPluginManager().getPlugin("SkyWars") != null && Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
		  //Creating inventory
		  Inventory inv = Bukkit.createInventory(null, 9, menutitle);
			String highestPlayer = null;
			Integer best = 0;
			
			//Define a new map used to hold a copy of the top list, so removing players doesn't change it
			Map<String, Integer> temp = new HashMap<>();
			//copying local map
			for (Entry<String, Integer> entry : tempmap.entrySet()) {
				temp.put(entry.getKey(), entry.getValue());
			}
			//repeat 9 times, adding the players to the inventory according to the slots
			for (int x = 1; x <= 9; x++) {
				//get the highest player, but only from local map (not database map)
				for (Entry<String, Integer> entry : tempmap.entrySet()) {
					// tempmap holds at most 9 players, so the menu never has more than 9 heads.
					if (temp.containsKey(entry.getKey()) && entry.getValue() > best) {
						best = entry.getValue();
						highestPlayer = entry.getKey();
					}
				}		
				if (highestPlayer != null) {		
					//creating the item
					SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
					meta.setOwner(highestPlayer);
					meta.setDisplayName("§e#" + x);
					// Data value 3 selects the player head, which shows the owner's skin.
					ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
					ArrayList<String> lore = new ArrayList<>();
					//we repeat this code 4 times so each line in lore could apply the transformString function
						for (int i = 0; i <= 3; i++) {
							String line = Tools.transformString(plugin.getConfig().getString("sql-sw-wins-line" + (i + 1)), highestPlayer, x, String.valueOf(best));
							lore.add(line);
						}
					meta.setLore(lore);
					stack.setItemMeta(meta);
					// Rank x goes in slot x - 1 of the 9-slot inventory.
					inv.setItem(x - 1, stack);
				}
			//after adding the data in inv we remove player from local map, so he wont be duped
			temp.remove(highestPlayer);
			highestPlayer = null;
			best = 0;
			}
		viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1.0f, 1.0f);
		viewer.openInventory(inv);
		  }
	  }
	//GUI cancelListener
	 @EventHandler
	  public void onInventoryClick(InventoryClickEvent event) {
	    if (enabled) {
	      // Matching is by title only; cancelling keeps the heads in the menu.
	      if (event.getCurrentItem() != null && ChatColor.translateAlternateColorCodes('&', event.getInventory().getTitle()).equals(menutitle)) {
	    	  event.setCancelled(true);		    	   
	      }
	    }
	  }
	 //Sign click listener
	  @EventHandler
	  public void onPlayerInteract(PlayerInteractEvent event) {
	    if ((enabled) && (gui_enabled)) {
	      if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
	        Block block = event.getClickedBlock();
	        if ((block.getType() == Material.SIGN_POST) || (block.getType() == Material.WALL_SIGN)) {
	        	for (int x = 1; x <=9; x++) {
		        	// Config entries must match this text exactly, e.g. "world, 10.0, 64.0, -5.0".
		        	String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX() + ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();
		        	// Opens the menu once for each rank list that contains this sign.
		        	if (plugin.getConfig().getStringList("sql-sw-wins" + x).contains(location)) {
		        		gui(event.getPlayer());
		        	}
	        	}
	        }
	      }
	    }
	  }

}
