package me.AlteRio.leaderheads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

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

/**
 * Listener for the BattleLevels top list. It keeps up to nine ranked players in tempmap, writes
 * them to the configured signs and tops, and shows them as player heads in a nine-slot menu.
 */
public class Levels implements Listener{
	public static Main plugin;
	static Boolean debug;
	static Boolean enabled;
	Boolean gui_enabled;
	String menutitle;
	/**
	 * Ranks from the last update, at most nine. gui reads only this map, so the menu stays empty
	 * until update has run.
	 */
	static Map<String,Integer> tempmap = new HashMap<String,Integer>(); 

	public Levels(Main plugin){
		Levels.plugin=plugin;
		Levels.debug=plugin.getConfig().getBoolean("debug");
		Levels.enabled=plugin.getConfig().getBoolean("battlelevel-enabled");
		this.gui_enabled=plugin.getConfig().getBoolean("battlelevel-gui-enabled");
		this.menutitle=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("battlelevel-menutitle"));
	}
	
	/**
	 * Updates the BattleLevels signs and tops.
	 */
	public static void update(){
		// An update also needs Main.economy; without it no board is updated even when BattleLevels
		// runs.
		if(Main.economy==null||Bukkit.getPluginManager().getPlugin("BattleLevels")==null||!Bukkit.getPluginManager().getPlugin("BattleLevels").isEnabled()){
			return;
		}
		
		if(debug)System.out.print("[LeaderHeads] Updating the battlelevel boards !");
		
		//Cleaning old mapping.
		tempmap.clear();
		
		//BattleLevel Signs.
		String highestPlayer = null;
		// Starting at zero means a player needs more than 0 levels to be ranked.
		Integer best = 0;
		
		//Taking all player levels from the plugin.
		Map<String,Integer> levelmap = LevelAPI.getAllLevels();
		
		//In case the stats haven't loaded yet: the next update asks again.
		if(levelmap==null) return;
		
		//Same map; players already placed are removed from it.
		Map<String,Integer> templevelmap=levelmap;
		
		//Search for the best 9 players and inserting them into the tops and mapping.
		for(int x=1;x<=9;x++){	
			// Each round takes the highest level among players not yet placed. The test is
			// strictly greater, so on equal levels the one met first in the map's iteration order
			// wins.
			for(Entry<String,Integer> entry:levelmap.entrySet()){
				if(templevelmap.containsKey(entry.getKey())){
					if(entry.getValue()>best){
						highestPlayer = entry.getKey();
						best = entry.getValue();
					}
				}
			}
			
			if(highestPlayer!=null){
				// The config entry "battlelevelN" lists the sign locations for rank N, and every
				// one gets the same four lines.
				if(!plugin.getConfig().getStringList("battlelevel"+x).isEmpty())
				for(String s:plugin.getConfig().getStringList("battlelevel"+x)){
					List<String> put = new ArrayList<String>();
					for(int i=1;i<=4;i++)put.add(Tools.transformString(plugin.getConfig().getString("battlelevel-line"+i), highestPlayer, x, String.valueOf(best)));
					Main.transfer(highestPlayer,s,put);
				}//END TOPS
				
				tempmap.put(highestPlayer, best);
				templevelmap.remove(highestPlayer);
				// Reset happens only here; once nobody is left, the remaining rounds find nothing
				// and do nothing.
				highestPlayer = null;
				best = 0;
			}//END SORTING
			
		}//END FOR
		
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
	    // The message is lowercased, so only a lowercase configured command can match. Both
	    // branches cancel the event.
	    if(msg.toLowerCase().startsWith(plugin.getConfig().getString("battlelevel-command"))){
	    	if(event.getPlayer().hasPermission("leaderheads.battlelevel")){
	    		event.setCancelled(true);
	    		gui(event.getPlayer());
	    	}else{
	    		event.setCancelled(true);
	    		event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission")));
	    	}
	    }
	    }
	  }
	
	/**
	 * Slot x-1 holds the head of rank x, so with fewer than nine ranked players the last slots
	 * stay empty.
	 */
	public void gui(Player viewer){
		
		if(Bukkit.getPluginManager().getPlugin("BattleLevels")==null||!Bukkit.getPluginManager().getPlugin("BattleLevels").isEnabled()){
			return;
		}
		
		Inventory inv = Bukkit.createInventory(null, 9, menutitle);
		//BattleLevels
		String highestPlayer = null;
		Integer best = 0;
		//A copy of tempmap, since it has to be unchanged.
		Map<String,Integer> temp = new HashMap<String,Integer>();
		for(Entry<String,Integer> entry:tempmap.entrySet()){
			temp.put(entry.getKey(), entry.getValue());
		}
		
		//Sorting to best player, adding them to the item list, eliminating them and doing the part again with the remaining players.
		for(int x=1;x<=9;x++){	
			// Only names still in temp count; each round's pick is removed from temp below.
			for(Entry<String,Integer> entry:tempmap.entrySet()){
				if(temp.containsKey(entry.getKey())){
					if(entry.getValue()>best){
						highestPlayer = entry.getKey();
						best = entry.getValue();
					}
				}
			}//end for
			
			if(highestPlayer!=null){
				SkullMeta meta=(SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);		
				meta.setOwner(highestPlayer);
				meta.setDisplayName("§e#"+x);
			    // Data value 3 makes the skull a player head, whose skin comes from setOwner.
			    ItemStack stack = new ItemStack(Material.SKULL_ITEM,1,(short)SkullType.PLAYER.ordinal());
			    ArrayList<String> lore = new ArrayList<String>();
			    
			    for(int i=0;i<=3;i++){
			    	String line=Tools.transformString(plugin.getConfig().getString("battlelevel-line"+(i+1)), highestPlayer, x, String.valueOf(best));
			    	lore.add(line);
			    }//end for;	    
			    
			    meta.setLore(lore);
			    stack.setItemMeta(meta);		
			    inv.setItem(x-1, stack);
				
			}//end if
			
			// This runs every round; when nobody was found it removes null, which leaves temp
			// unchanged.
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
	        
	    	  // The menu is recognised only by its title, so any inventory with the same title is
	    	  // locked too.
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
				    			// The key is "world, x, y, z" with double coordinates, e.g.
				    			// "world, 10.0, 64.0, -3.0". Config entries must use exactly this
				    			// form to match.
				    			String location = block.getLocation().getWorld().getName()+", "+block.getLocation().getX()+", "+block.getLocation().getY()+", "+block.getLocation().getZ();				
				    			if(plugin.getConfig().getStringList("battlelevel"+x).contains(location)){
				    				gui(event.getPlayer());
				    			}//end if
				    		}//end for
					    }//end if
				  }//end if
			}//end if
		}//end if
	}
}
