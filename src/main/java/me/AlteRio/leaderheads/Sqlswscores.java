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
 * Listener for the SkyWars score leaderboard. update() ranks the top 9 players and sends each
 * rank's lines to its configured head locations. The command, sign and menu handlers show the last
 * ranking in a 9-slot head menu.
 */
public class Sqlswscores implements Listener{
	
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
	public Sqlswscores(Main plugin) {	
		//Define a plugin
		this.plugin = plugin;	
		//Get the debug settings from the config file
		debug = plugin.getConfig().getBoolean("debug");
		//Get the enabled settings from the config file
		enabled = plugin.getConfig().getBoolean("sql-sw-score-enabled");
		//Get the gui enabled settings from the config file
		gui_enabled = plugin.getConfig().getBoolean("sql-sw-score-gui-enabled");
		//Get the gui menutitle from the config file
		menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("sql-sw-score-menutitle"));
	}
	
	 	//Top9 updating
		public static void update() {
			
			if (Bukkit.getPluginManager().getPlugin("SkyWars") != null && Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
				Database database = SkyWars.getDB();
				// If the database is missing or disconnected, tempmap is not cleared, so the menu
				// keeps showing the previous top list.
				if (database != null && database.checkConnection()) {
				
					// debug and plugin are static and set only by the constructor, so an instance
					// must exist before update() runs.
					if (debug) {
						System.out.print("[LeaderHeads] Updating the sql-sw-score boards !");
					}
					//clearing the gui map
					tempmap.clear();
					//Define a map used to hold data from the API
					Map<String, Integer> scoremap = SkyWarsAPI.getAllScores();
					// No map when the query failed: the next update asks again.
					if (scoremap == null) return;
					//Reference to the database map; players are removed from it once placed
					Map<String, Integer> tempscoremap = scoremap;		
					// tempscoremap is the same map object as scoremap, so each removal below also
					// drops that player from the next pass. Example: {A=5, B=9, C=0} ranks B first
					// and A second; C is never ranked because only values above the starting 0 are
					// picked.
					String highestPlayer = null;
					int best = 0;
					//Repeat code 9 times to acquire top 9 list
					for (int x = 1; x <= 9; x++) {
						// The strict > keeps the first of equal values in HashMap iteration order,
						// which is unspecified; the other tied player takes the next rank.
						for (Entry<String, Integer> entry : scoremap.entrySet()) {
							//pick the player with the highest value that is still in tempscoremap
							if (tempscoremap.containsKey(entry.getKey()) && entry.getValue() > best) {
								best = entry.getValue();
								highestPlayer = entry.getKey();
							}
						}		
						// With fewer than 9 players above 0, the remaining ranks find nobody and
						// nothing is transferred for them.
						if (highestPlayer != null) {		
							//Makes sure there are any head locations present in the config for this line
								if (!plugin.getConfig().getStringList("sql-sw-score" + x).isEmpty()) {
									//for each location we are using it to replace the placeholders and then to transfer the location and data to main manager
									for (String s : plugin.getConfig().getStringList("sql-sw-score" + x)) {
										List<String> put = new ArrayList<String>();
										for (int i = 1; i <= 4; i++) {
											// Keys are built from rank and line. For example, rank
											// 3 reads locations from "sql-sw-score3" and templates
											// "sql-sw-score-line1" to "sql-sw-score-line4", each
											// filled with the player, rank and score.
											String line = Tools.transformString(plugin.getConfig().getString("sql-sw-score-line" + i), highestPlayer, x, String.valueOf(best));
											put.add(line);
										}
										// Runs once per location listed for this rank, each with
										// its own four-line list.
										Main.transfer(highestPlayer, s, put);
									}
								}
								//Adding the player to temp map for gui
								tempmap.put(highestPlayer,best);
								//Removing the player from the database map so he isn't picked again
								tempscoremap.remove(highestPlayer);
								// Both must be reset; otherwise the next pass compares against
								// this player's score and keeps this player.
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
				 // getMessage includes the leading slash and only the message is lower-cased. The
				 // configured command therefore needs its slash and lower-case letters. Because
				 // this is a prefix match, longer commands that start with it also open the menu.
				 if (msg.toLowerCase().startsWith(plugin.getConfig().getString("sql-sw-score-command"))) {
					 if (event.getPlayer().hasPermission("leaderheads.sql-sw-score")) {
					 	// Cancelling in both branches stops the server from processing the command
					 	// itself.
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
			  
			  // If SkyWars is missing or disabled, nothing opens and no message is sent.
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
						// Ranks come from tempmap, which holds at most 9 players with values above
						// 0.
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
						// Data value 3 is the player-head variant, the one that shows the owner's
						// skin.
						ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
						ArrayList<String> lore = new ArrayList<>();
						//we repeat this code 4 times so each line in lore could apply the transformString function
							for (int i = 0; i <= 3; i++) {
								String line = Tools.transformString(plugin.getConfig().getString("sql-sw-score-line" + (i + 1)), highestPlayer, x, String.valueOf(best));
								lore.add(line);
							}
						meta.setLore(lore);
						stack.setItemMeta(meta);
						// Rank 1 goes in slot 0 and rank 9 in slot 8, filling the 9-slot
						// inventory.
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
		      // The menu is recognised only by its title, so any inventory with the same title
		      // also has its clicks cancelled. Cancelling keeps players from taking the heads.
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
			        	// Must match a config entry exactly, in the form "world, 10.0, 64.0,
			        	// -5.0".
			        	String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX() + ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();
			        	// A sign listed under several ranks opens the menu once for each matching
			        	// rank.
			        	if (plugin.getConfig().getStringList("sql-sw-score" + x).contains(location)) {
			        		gui(event.getPlayer());
			        	}
		        	}
		        }
		      }
		    }
		  }

}
