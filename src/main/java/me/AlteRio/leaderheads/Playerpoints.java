/*
 * Ranks up to nine players by PlayerPoints balance, writes each rank's lines to the configured
 * signs and offers the same ranking as a nine-slot skull menu. update() walks the UUID list stored
 * in Main.playerList, looks up each balance through the PlayerPoints API, picks ranks 1 to 9 by
 * repeated maximum search and stores the winners in the static tempmap. gui() only re-sorts
 * tempmap, so the menu reflects the last update() and is empty before the first one. Command,
 * sign-click and inventory-click listeners open the menu or keep its items in place.
 */
package me.AlteRio.leaderheads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.black_ixx.playerpoints.PlayerPoints;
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
import org.bukkit.plugin.Plugin;

public class Playerpoints implements Listener{
	public static Main plugin;
	static Boolean debug;
	static Boolean enabled;
	/**
	 * Only consulted for sign clicks; the command opens the menu whenever enabled is true.
	 */
	Boolean gui_enabled;
	String menutitle;
	/**
	 * Winners of the last update(), name to points; cleared at the start of each update() and read
	 * by gui() through a copy.
	 */
	static Map<String,Integer> tempmap = new HashMap<String,Integer>(); 
	
	public Playerpoints(Main plugin){
		Playerpoints.plugin=plugin;
		Playerpoints.debug=plugin.getConfig().getBoolean("debug");
		Playerpoints.enabled=plugin.getConfig().getBoolean("playerpoints-enabled");
		this.gui_enabled=plugin.getConfig().getBoolean("playerpoints-gui-enabled");
		this.menutitle=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("playerpoints-menutitle"));
	}
	
	/**
	 * Updates the Playerpoints signs and tops.
	 */
	public static void update(){
		
		PlayerPoints pointsapi = null;
		// The plugin is looked up and cast only when present and enabled; otherwise pointsapi
		// stays null and the update stops before tempmap is cleared.
		if(Bukkit.getPluginManager().getPlugin("PlayerPoints")!=null && Bukkit.getPluginManager().getPlugin("PlayerPoints").isEnabled()){
	        // This local variable shadows the static plugin field inside this block only.
	        Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("PlayerPoints");
	        pointsapi = PlayerPoints.class.cast(plugin);
	    }
		
		//if Playerpoints is disabled/not installed it ends the method
		if(pointsapi == null){
			return;
		}
		
		if(debug)System.out.print("[LeaderHeads] Updating the playerpoints boards !");
		
		//Cleaning old mapping.
		tempmap.clear();
		
		//PlayerPoints Signs.
		String highestPlayer = null;
		int best = 0;
		//Map to hold all values that we collect.
		Map<String, Integer>topmap= new HashMap<String, Integer>();
		
		//Importing the players from the saved PlayerList.
		List<String> list = Main.playerList.getStringList("players");
		
		//Going trough the PlayerList one by one and getting the players points from the plugin an then putting the player and the points in the topmap.
		for(String id:list){
			// The players list holds UUID strings; ids.<uuid> gives the name used as the map key,
			// so two ids with the same name keep only the later balance.
			String player = Main.playerList.getString("ids."+id);
			// An id that is not a valid UUID string makes fromString throw
			// IllegalArgumentException, which ends this update.
			UUID uuid = UUID.fromString(id);		
			Integer points = pointsapi.getAPI().look(uuid);
			topmap.put(player,points);
		}
		
		// Working copy from which placed players are removed; topmap itself stays whole for
		// iteration.
		Map<String,Integer> temptopmap=new HashMap<String,Integer>(topmap);
		
		//Search for the best 9 players and inserting them into the tops and mapping.
		for(int x=1;x<=9;x++){
			
			// Each pass keeps the highest balance among players not yet placed, using a strict >
			// from 0, so zero or negative balances are never ranked and ties go to the entry met
			// first in HashMap order. E.g. {A=40, B=120, C=40} ranks B first, then A and C in
			// iteration order.
			for(Entry<String,Integer> entry:topmap.entrySet()){
				if(temptopmap.containsKey(entry.getKey())){
					if(entry.getValue()>best){
						highestPlayer = entry.getKey();
						best = entry.getValue();
					}
				}//end if
			}//end for
			
			// Null once no positive balance remains; this rank and the later ones are then
			// skipped.
			if(highestPlayer!=null){
				if(!plugin.getConfig().getStringList("playerpoints"+x).isEmpty())
				for(String s:plugin.getConfig().getStringList("playerpoints"+x)){
					List<String> put = new ArrayList<String>();
					// Templates playerpoints-line1 to playerpoints-line4 are filled by
					// Tools.transformString with the name, rank x and balance.
					for(int i=1;i<=4;i++)put.add(Tools.transformString(plugin.getConfig().getString("playerpoints-line"+i), highestPlayer, x, String.valueOf(best)));
					// Sent once for each entry in the rank's list, the same entries
					// onPlayerInteract compares with a clicked sign's location string.
					Main.transfer(highestPlayer,s,put);
				}//end for
				
				tempmap.put(highestPlayer, best);
				temptopmap.remove(highestPlayer);
				// Reset before the next rank's search.
				highestPlayer = null;
				best = 0;
			}
			
		}//end for

	}
	
	/**
	 * Event listener that calls the GUI
	 * @param event
	 */
	@EventHandler
	  public void onPlayerCommand(PlayerCommandPreprocessEvent event)
	  {
	    if(enabled){
	    String msg = event.getMessage();
	    // The message is lower-cased before the prefix test, so the configured command is compared
	    // against lower-case text.
	    if(msg.toLowerCase().startsWith(plugin.getConfig().getString("playerpoints-command"))){
	    	if(event.getPlayer().hasPermission("leaderheads.playerpoints")){
	    		// Cancelled in both branches so the server does not process the command further.
	    		event.setCancelled(true);
	    		gui(event.getPlayer());
	    	}else{
	    		event.setCancelled(true);
	    		event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission")));
	    	}
	    }
	    }
	  }
	
	public void gui(Player viewer){
		// gui does not use the API itself; the check only keeps the menu closed while PlayerPoints
		// is missing or disabled.
		PlayerPoints pointsapi = null;
		if(Bukkit.getPluginManager().getPlugin("PlayerPoints")!=null && Bukkit.getPluginManager().getPlugin("PlayerPoints").isEnabled()){
	        Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("PlayerPoints");
	        pointsapi = PlayerPoints.class.cast(plugin);
	    }
		
		//Checking if playerpoints is disabled. If so, it ends the method.
		if(pointsapi == null){
			return;
		}
		
		// One slot per rank: rank x goes to slot x-1.
		Inventory inv = Bukkit.createInventory(null, 9, menutitle);
		//PlayerPoints
		String highestPlayer = null;
		int best = 0;
		// Copy of tempmap that loses each shown player, so tempmap stays intact for later menus
		// and the next update.
		Map<String,Integer> temp = new HashMap<String,Integer>();
		for(Entry<String,Integer> entry:tempmap.entrySet()){
			temp.put(entry.getKey(), entry.getValue());
		}
		
		
		for(int x=1;x<=9;x++){	
			for(Entry<String,Integer> entry:tempmap.entrySet()){
				if(temp.containsKey(entry.getKey())){
					if(entry.getValue()>best){
						highestPlayer = entry.getKey();
						best = entry.getValue();
					}
				}
			}//end for
			
			// Null when tempmap holds fewer than x players, leaving that slot empty.
			if(highestPlayer!=null){
				SkullMeta meta=(SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);		
				meta.setOwner(highestPlayer);
				meta.setDisplayName("§e#"+x);
			    // Data value PLAYER.ordinal() makes this the player-head skull, drawn with the
			    // owner set above.
			    ItemStack stack = new ItemStack(Material.SKULL_ITEM,1,(short)SkullType.PLAYER.ordinal());
			    ArrayList<String> lore = new ArrayList<String>();
			    
			    for(int i=0;i<=3;i++){
			    	String line=Tools.transformString(plugin.getConfig().getString("playerpoints-line"+(i+1)), highestPlayer, x, String.valueOf(best));
			    	lore.add(line);
			    }//end for		 
			    
			    meta.setLore(lore);
			    stack.setItemMeta(meta);		
			    inv.setItem(x-1, stack);
				
			}//end if
			
			// Also reached with a null highestPlayer; removing a null key from a HashMap changes
			// nothing.
			temp.remove(highestPlayer);
			highestPlayer = null;
			best = 0;
		}//end for
		
		viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1f, 1f);
		viewer.openInventory(inv);
	}//end GUI
	
	/**
	 * Eventlistener to disable the the item taking feature.
	 * @param event
	 */
	@EventHandler
	public void onInventoryClick(final InventoryClickEvent event) {
		if(enabled){
	      if (event.getCurrentItem() != null) { 
	        
	    	  // Matches on title alone, so any inventory sharing the colour-translated title is
	    	  // locked as well; clicks on empty slots are not cancelled.
	    	  if(ChatColor.translateAlternateColorCodes('&', event.getInventory().getTitle()).equals(menutitle)) {
	    		  event.setCancelled(true);
	    	  }
	      } 
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		if(enabled){
			if(gui_enabled){
				if((event.getAction() == Action.RIGHT_CLICK_BLOCK)) {  
					    Block block = event.getClickedBlock();  
					    if(block.getType()==Material.SIGN_POST||block.getType()==Material.WALL_SIGN) {	
				    		for(int x=1;x<=9;x++){
				    			// Built from double coordinates, so configured entries must look
				    			// like "world, 10.0, 64.0, -5.0".
				    			String location = block.getLocation().getWorld().getName()+", "+block.getLocation().getX()+", "+block.getLocation().getY()+", "+block.getLocation().getZ();				
				    			if(plugin.getConfig().getStringList("playerpoints"+x).contains(location)){
				    				// Opens the menu once for every rank list that contains this
				    				// location.
				    				gui(event.getPlayer());
				    			}//end if
				    		}//end for
					    }//end if
				  }//end if
			}//end if
		}//end if
	}
}
