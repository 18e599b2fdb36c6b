package me.AlteRio.leaderheads;

import com.mooglemods.wickedskywars.WickedSkyWars;
import com.mooglemods.wickedskywars.database.Database;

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

/**
 * Listener for the WickedSkyWars deaths leaderboard. update() ranks players with the most deaths
 * first for the heads, and the handlers show the last ranking in a 9-slot menu.
 */
public class Sqlwsdeaths implements Listener{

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
	public Sqlwsdeaths(Main plugin) {	
		//Define a plugin
		Sqlwsdeaths.plugin = plugin;	
		//Get the debug settings from the config file
		debug = plugin.getConfig().getBoolean("debug");
		//Get the enabled settings from the config file
		enabled = plugin.getConfig().getBoolean("sql-ws-deaths-enabled");
		//Get the gui enabled settings from the config file
		gui_enabled = plugin.getConfig().getBoolean("sql-ws-deaths-gui-enabled");
		//Get the gui menutitle from the config file
		menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("sql-ws-deaths-menutitle"));
	}

 	//Top9 updating
		public static void update() {
			
			if (Bukkit.getPluginManager().getPlugin("WickedSkyWars") != null && Bukkit.getPluginManager().getPlugin("WickedSkyWars").isEnabled())
		    {
		      Database database = WickedSkyWars.getDB();
		      // If the database is missing or disconnected, tempmap is left as it was, so the menu
		      // still shows the previous top list.
		      if ((database != null) && (database.checkConnection()))
		      {
		      
				// debug and plugin are static and assigned only in the constructor, so update()
				// must not run before an instance exists.
				if (debug) {
					System.out.print("[LeaderHeads] Updating the sql-ws-deaths boards !");
				}
				//clearing the gui map
				tempmap.clear();
				//Define a map used to hold data from the API
				Map<String, Integer> deathmap = WickedSkyWarsAPI.getAllDeaths();
				// No map when the query failed: the next update asks again.
				if (deathmap == null) return;
				//Reference to the database map; players are removed from it once placed
				Map<String, Integer> tempdeathmap = deathmap;		
				// tempdeathmap is the same object as deathmap, so each placed player is removed from
				// later passes too. Example: {A=2, B=6, C=0} ranks B then A; C is never ranked
				// because only deaths above 0 beat the starting best.
				String highestPlayer = null;
				int best = 0;
				//Repeat code 9 times to acquire top 9 list
				for (int x = 1; x <= 9; x++) {
					// With equal deaths, the player met first in the unspecified HashMap order
					// wins; the other tied player takes the next rank.
					for (Entry<String, Integer> entry : deathmap.entrySet()) {
						//pick the player with the highest value that is still in tempdeathmap
						if (tempdeathmap.containsKey(entry.getKey()) && entry.getValue() > best) {
							best = entry.getValue();
							highestPlayer = entry.getKey();
						}
					}		
					// If fewer than 9 players have deaths above 0, the remaining ranks transfer
					// nothing.
					if (highestPlayer != null) {		
						//Makes sure there are any head locations present in the config for this line
							if (!plugin.getConfig().getStringList("sql-ws-deaths" + x).isEmpty()) {
								//for each location we are using it to replace the placeholders and then to transfer the location and data to main manager
								for (String s : plugin.getConfig().getStringList("sql-ws-deaths" + x)) {
									List<String> put = new ArrayList<String>();
									for (int i = 1; i <= 4; i++) {
										// Rank 5 reads locations from "sql-ws-deaths5" and
										// templates "sql-ws-deaths-line1" to
										// "sql-ws-deaths-line4", each filled with the player, rank
										// and death count.
										String line = Tools.transformString(plugin.getConfig().getString("sql-ws-deaths-line" + i), highestPlayer, x, String.valueOf(best));
										put.add(line);
									}
									// One transfer per location configured for this rank.
									Main.transfer(highestPlayer, s, put);
								}
							}
							//Adding the player to temp map for gui
							tempmap.put(highestPlayer,best);
							//Removing the player from the database map so he isn't picked again
							tempdeathmap.remove(highestPlayer);
							// Both must be reset so the next rank can find a player with fewer
							// deaths than this one.
							highestPlayer = null;
							best = 0;
						}
				}
			}
		}
		}
		 //Command listener
		  @EventHandler
		  public void onPlayerCommand(PlayerCommandPreprocessEvent event)
		  {
		    if (enabled) {
		      String msg = event.getMessage();
		      // The configured command needs its leading slash and lower-case letters, because
		      // only the message is lower-cased. It matches as a prefix.
		      if (msg.toLowerCase().startsWith(this.plugin.getConfig().getString("sql-ws-deaths-command"))) {
		        if (event.getPlayer().hasPermission("leaderheads.sql-ws-deaths"))
		        {
		          // Cancelling in both branches keeps the server from handling the command.
		          event.setCancelled(true);
		          gui(event.getPlayer());
		        }
		        else
		        {
		          event.setCancelled(true);
		          event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin
		            .getConfig().getString("no-permission")));
		        }
		      }
		    }
		  }
		
		//GUI
		  public void gui(Player viewer) {
			  
			  // If WickedSkyWars is missing or disabled, the command or sign silently does
			  // nothing.
			  if (Bukkit.getPluginManager().getPlugin("WickedSkyWars") != null && Bukkit.getPluginManager().getPlugin("WickedSkyWars").isEnabled())
			    {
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
						// Only players still in temp compete; tempmap holds at most 9, all with
						// deaths above 0.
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
						// Data value 3 is the player-head variant that shows the owner's skin.
						ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
						ArrayList<String> lore = new ArrayList<>();
						//we repeat this code 4 times so each line in lore could apply the transformString function
							for (int i = 0; i <= 3; i++) {
								String line = Tools.transformString(plugin.getConfig().getString("sql-ws-deaths-line" + (i + 1)), highestPlayer, x, String.valueOf(best));
								lore.add(line);
							}
						meta.setLore(lore);
						stack.setItemMeta(meta);
						// Rank 1 fills slot 0 and rank 9 fills slot 8.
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
		      // Any inventory with the same title is treated as this menu; cancelling keeps the
		      // heads from being taken.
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
			        	// Must equal a config entry exactly, in the form "world, 10.0, 64.0,
			        	// -5.0".
			        	String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX() + ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();
			        	// A sign listed under more than one rank opens the menu once per match.
			        	if (plugin.getConfig().getStringList("sql-ws-deaths" + x).contains(location)) {
			        		gui(event.getPlayer());
			        	}
		        	}
		        }
		      }
		    }
		  }

}
