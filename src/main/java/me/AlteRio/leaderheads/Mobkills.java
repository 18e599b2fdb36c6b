/*
 * Builds a top-nine mob-kill ranking from the ScoreboardStats database and shows it on configured
 * signs and in a nine-slot skull menu. update() reads the top list through getTopList, picks ranks
 * 1 to 9 by repeated maximum search, hands each rank's four formatted lines to Main.transfer for
 * every configured location, and records the winners in the static tempmap. gui() never queries
 * the database; it re-sorts tempmap, so it shows whatever the last update() stored and an empty
 * menu before the first one. The command, sign-click and inventory-click listeners open that menu
 * or stop items being taken from it.
 */
package me.AlteRio.leaderheads;

import com.github.games647.scoreboardstats.Settings;
import com.github.games647.scoreboardstats.pvpstats.Database;
import com.github.games647.scoreboardstats.pvpstats.PlayerStats;
import com.google.common.collect.Maps;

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

public class Mobkills implements Listener {
	public static Main plugin;
	static Boolean debug;
	static Boolean enabled;
	/**
	 * Only gates opening the menu by clicking a sign; the command path checks enabled alone.
	 */
	static Boolean gui_enabled;
	String menutitle;
	/**
	 * Winners of the last update(), player name to mob kills; cleared at the start of each
	 * update() and only read by gui(), which copies it so the stored ranking stays whole.
	 */
	static Map<String,Integer> tempmap = new HashMap<String,Integer>(); 
	
	public Mobkills(Main plugin){
		Mobkills.plugin=plugin;
		Mobkills.debug=plugin.getConfig().getBoolean("debug");
		Mobkills.enabled=plugin.getConfig().getBoolean("sbs-mobkills-enabled");
		Mobkills.gui_enabled=plugin.getConfig().getBoolean("sbs-mobkills-gui-enabled");
		this.menutitle=ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("sbs-mobkills-menutitle"));
	}
	
	/**
	 * Updates the ScoreboardStats Mobkills signs and tops.
	 */
	public static void update(){
		// Without ScoreboardStats loaded and enabled, the update ends before tempmap is cleared,
		// so the menu keeps showing the previous ranking.
		if(Bukkit.getPluginManager().getPlugin("ScoreboardStats")==null||!Bukkit.getPluginManager().getPlugin("ScoreboardStats").isEnabled()){
			return;
		}
		
		if(debug)System.out.print("[LeaderHeads] Updating the sbs-mobkills boards !");
		
		//Cleaning old mapping.
		tempmap.clear();

		String highestPlayer = null;
		int best = 0;
		
		//New map with the correct size.
		Map<String, Integer> topkills = Maps.newHashMapWithExpectedSize(Settings.getTopitems());
		
        //Getting the map 
        for (PlayerStats stats : getTopList("mobkills")) {
            // Keyed by name, so a name returned twice keeps only its last count.
            topkills.put(stats.getPlayername(),stats.getMobkills());
        }//end for
		
		// Working copy: each placed player is removed from it so later passes skip them, while
		// topkills stays whole for iteration.
		Map<String,Integer> temptopkills=new HashMap<String,Integer>(topkills);
		
		for(int x=1;x<=9;x++){
			
			// Maximum search with a strict >: best starts at 0, so players with zero kills are
			// never ranked, and on a tie the entry met first in HashMap order wins. E.g. {A=5,
			// B=9, C=5} gives B at rank 1, then A and C in iteration order at ranks 2 and 3.
			for(Entry<String,Integer> entry:topkills.entrySet()){
				if(temptopkills.containsKey(entry.getKey())){			
					if(entry.getValue()>best){
						highestPlayer = entry.getKey();
						best = entry.getValue();
					}//end if
				}//end if
			}//end For
			
			// When no positive count is left, highestPlayer stays null and this rank and every
			// later one get no lines.
			if(highestPlayer!=null){		
				if(!plugin.getConfig().getStringList("sbs-mobkills"+x).isEmpty())
				for(String s:plugin.getConfig().getStringList("sbs-mobkills"+x)){
					List<String> put = new ArrayList<String>();
					// Config keys sbs-mobkills-line1 to sbs-mobkills-line4 are templates;
					// Tools.transformString fills each with the name, the rank x and the count.
					for(int i=1;i<=4;i++)put.add(Tools.transformString(plugin.getConfig().getString("sbs-mobkills-line"+i), highestPlayer, x, String.valueOf(best)));
					// One transfer per entry of the rank's list; onPlayerInteract matches these
					// same entries against a "world, x, y, z" string built from a clicked sign.
					Main.transfer(highestPlayer,s,put);
				}//end for
				
				tempmap.put(highestPlayer, best);
				temptopkills.remove(highestPlayer);
				// Reset so the next pass searches the remaining players afresh.
				highestPlayer = null;
				best = 0;
			}//end if
			
		}//end For
		
	}
	
	//Scoreboardstats methode
    private static Iterable<PlayerStats> getTopList(String type) {
    	// With no database instance the top list is empty, so update() ranks nobody and tempmap
    	// stays cleared.
    	if(Database.getDatabaseInstance()==null){
    		return Collections.<PlayerStats> emptyList();
        } else{   
        	// The database sorts descending by the column named by type and returns at most
        	// Settings.getTopitems() rows.
        	return Database.getDatabaseInstance().find(PlayerStats.class).order(type+" desc")
        			.select("playername").setMaxRows(Settings.getTopitems()).setBufferFetchSizeHint(Settings.getTopitems()).findList();
        } 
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
	    // The whole message is lower-cased before the prefix test, so the configured command is
	    // compared against lower-case text.
	    if(msg.toLowerCase().startsWith(plugin.getConfig().getString("sbs-mobkills-command"))){
	    	if(event.getPlayer().hasPermission("leaderheads.sbs-mobkills")){
	    		// Cancelling in both branches stops the server from handling the command any
	    		// further.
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
		if(Bukkit.getPluginManager().getPlugin("ScoreboardStats")==null||!Bukkit.getPluginManager().getPlugin("ScoreboardStats").isEnabled()){
			return;
		}
		
		// Nine slots, one per rank; slot x-1 holds rank x.
		Inventory inv = Bukkit.createInventory(null, 9, menutitle);
		//ScoreBoardStatsMobkills
		String highestPlayer = null;
		Integer best = 0;
		// Copy of tempmap that loses each shown player, leaving tempmap untouched for later menus.
		Map<String,Integer> temp = new HashMap<String,Integer>();
		for(Entry<String,Integer> entry:tempmap.entrySet()){
			temp.put(entry.getKey(), entry.getValue());
		}//end for
		
		for(int x=1;x<=9;x++){	
			for(Entry<String,Integer> entry:tempmap.entrySet()){
				if(temp.containsKey(entry.getKey())){
					if(entry.getValue()>best){
						highestPlayer = entry.getKey();
						best = entry.getValue();
					}
				}
			}//end for
			
			// Null when tempmap holds fewer than x players; that slot stays empty.
			if(highestPlayer!=null){
				SkullMeta meta=(SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);		
				meta.setOwner(highestPlayer);
				meta.setDisplayName("§e#"+x);
			    // Data value PLAYER.ordinal() selects the player-head variant of the skull item,
			    // whose owner setOwner sets.
			    ItemStack stack = new ItemStack(Material.SKULL_ITEM,1,(short)SkullType.PLAYER.ordinal());
			    ArrayList<String> lore = new ArrayList<String>();
			    
			    
			    for(int i=0;i<=3;i++){
			    	String line=Tools.transformString(plugin.getConfig().getString("sbs-mobkills-line"+(i+1)), highestPlayer, x, String.valueOf(best));
			    	lore.add(line);
			    }//end for		    
			    
			    meta.setLore(lore);
			    stack.setItemMeta(meta);		
			    inv.setItem(x-1, stack);		
			}//end if
			
			// Runs even when highestPlayer is null; removing a null key from a HashMap changes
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
	        
	    	  // Matches by title only, so any inventory with the same colour-translated title is
	    	  // locked too; clicks on empty slots pass.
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
					    // Only standing and wall signs are checked.
					    if(block.getType()==Material.SIGN_POST||block.getType()==Material.WALL_SIGN) {	
				    		for(int x=1;x<=9;x++){
				    			// Coordinates come from getX/getY/getZ as doubles, so a configured
				    			// entry must read like "world, 10.0, 64.0, -5.0" to match.
				    			String location = block.getLocation().getWorld().getName()+", "+block.getLocation().getX()+", "+block.getLocation().getY()+", "+block.getLocation().getZ();				
				    			if(plugin.getConfig().getStringList("sbs-mobkills"+x).contains(location)){
				    				// Opens the menu once for every rank list that contains the
				    				// location.
				    				gui(event.getPlayer());
				    			}//end if
				    		}//end for
					    }//end if
				  }//end if
			}//end if
		}//end if
	}//end method

}
