/*
 * Ranks the nine players with the highest SkyWars "score", reading each known player's YAML file
 * under the SkyWars data folder, and shows the result in two ways. Static update() sends four
 * formatted lines for each rank to every location set for that rank through Main.transfer. gui()
 * lays the same ranking out as player heads in a nine-slot menu. The listeners open that menu from
 * a set command or a right-click on a set sign, and they cancel clicks inside it. The constructor
 * fills the static fields that update() reads, so it must run before update().
 */
package me.AlteRio.leaderheads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

import vc.pvp.skywars.SkyWars;

public class Flatswscore implements Listener {
	
	public static Main plugin;
	/**
	 * These are static and read by update(). If no instance has been built, debug is null, and
	 * unboxing it in update() throws NullPointerException.
	 */
	static Boolean debug, enabled;
	Boolean gui_enabled;
	String menutitle;
	
	public Flatswscore(Main instance) {
		plugin = instance;
		debug = plugin.getConfig().getBoolean("debug");
		enabled = plugin.getConfig().getBoolean("flat-sw-score-enabled");
		gui_enabled = plugin.getConfig().getBoolean("flat-sw-score-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("flat-sw-score-menutitle"));
	}
	
	/**
	 * Selects in repeated passes: for each rank from 1 to 9 it scans the remaining ids, keeps
	 * whoever is strictly above the best so far (starting from 0), then removes that id. Example
	 * with scores A=5, B=8, C=8, D=0 in list order: rank 1 is B (C's 8 does not beat 8), rank 2 is
	 * C, rank 3 is A, and D never places because 0 is not above 0.
	 */
	public static void update() {
		if (Bukkit.getPluginManager().getPlugin("SkyWars") == null || !Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
			return;
		}
		if (debug) {
			System.out.print("[LeaderHeads] Updating the flat-sw-score boards !");
		}
		String highestPlayer = null;
    	String highestId = null;
    	int best = 0;
    	List<String> list = Main.playerList.getStringList("players");
    	for (int x = 1; x <= 9; x++) {
    		for (String id : list) {
    			// The id is mapped to a player name, and that name picks the file. For example,
    			// Steve reads player_data/Steve.yml.
    			String player = Main.playerList.getString("ids."+id);
    			File dataDirectory = SkyWars.get().getDataFolder();
    			File playerDataDirectory = new File(dataDirectory, "player_data");
    			if (!playerDataDirectory.exists()) {continue;}
    			File playerFile = new File(playerDataDirectory, player + ".yml");
    			if (!playerFile.exists()) {continue;}
    			// Every remaining file is reloaded on every rank, so one update can read each file
    			// up to nine times.
    			FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(playerFile);
    			Integer total = fileConfiguration.getInt("score",0);
    			if (total == null) {continue;}
    			if (total > best) {
    				highestPlayer = player;
    				highestId = id;
    				best = total;
    			}
    		}
    		// If no one beat 0, the list stays as it was, so every later rank also finds no one.
    		if (highestPlayer != null) {
    			if (!plugin.getConfig().getStringList("flat-sw-score"+x).isEmpty()) {
    				for (String s : plugin.getConfig().getStringList("flat-sw-score"+x)) {
    					List<String> put = new ArrayList<String>();
    					for (int i = 1; i <= 4; i++) {
        					String line = Tools.transformString(plugin.getConfig().getString("flat-sw-score-line"+i),highestPlayer, x, String.valueOf(best));
        					put.add(line);
        				}
    					Main.transfer(highestPlayer, s, put);
    				}
    				
    			}
    			
    			// Removing the winner's id keeps them out of later ranks. The reset makes the next
    			// pass start again from 0.
    			list.remove(highestId);
    			highestPlayer = null;
    			highestId = null;
    			best = 0;
    		}
    	}
		return;
	}

	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
		
		if (!enabled) {return;}
		String msg = e.getMessage();
		// The match is on a prefix of the lower-cased message. The set command must itself be
		// lower case to match, and any longer message that starts with it also matches.
		if (msg.toLowerCase().startsWith(plugin.getConfig().getString("flat-sw-score-command"))) {
			if (e.getPlayer().hasPermission("leaderheads.flat-sw-score")) {
				e.setCancelled(true);
				gui(e.getPlayer());
			}
			else {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission")));
			}
		}
		
	}
	
	/**
	 * Repeats update()'s ranking, but places heads instead of writing boards. Rank x goes in slot
	 * x-1, and ranks that nobody reached leave their slot empty.
	 */
	public void gui(Player viewer) {
		if (Bukkit.getPluginManager().getPlugin("SkyWars") == null || !Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
			return;
		}
	    
		// The title is read from config again here. onInventoryClick compares against the copy
		// taken in the constructor, so clicks are only blocked while the two agree.
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("flat-sw-score-menutitle")));
	    
	    String highestPlayer = null;
    	String highestId = null;
    	int best = 0;
    	List<String> list = Main.playerList.getStringList("players");
    	for (int x = 1; x <= 9; x++) {
    		
    		for (String id : list) {
    			String player = Main.playerList.getString("ids."+id);
    			File dataDirectory = SkyWars.get().getDataFolder();
    			File playerDataDirectory = new File(dataDirectory, "player_data");
    			if (!playerDataDirectory.exists()) {continue;}
    			File playerFile = new File(playerDataDirectory, player + ".yml");
    			if (!playerFile.exists()) {continue;}
    			FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(playerFile);
    			Integer total = fileConfiguration.getInt("score",0);
    			if (total == null) {continue;}
    			if (total > best) {
    				highestPlayer = player;
    				highestId = id;
    				best = total;
    			}
    		}
    		
    		if (highestPlayer != null) {
				SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
		        meta.setOwner(highestPlayer);
			    meta.setDisplayName("§e#" + String.valueOf(x));
	
				// Using the PLAYER ordinal as the damage value makes this a player head, which
				// setOwner then skins.
				ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short)SkullType.PLAYER.ordinal());
				ArrayList<String> lore = new ArrayList<>();
				
				for (int i = 0; i <= 3; i++) {
					String line = Tools.transformString(plugin.getConfig().getString("flat-sw-score-line"+(i + 1)),highestPlayer, x, String.valueOf(best));
					lore.add(line);
				}
				
				meta.setLore(lore);
				stack.setItemMeta(meta);
				inv.setItem(x-1, stack);
			}
			
    		
    		list.remove(highestId);
    		highestPlayer = null;
			highestId = null;
			best = 0;
    	
    	}
    	
	    viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1.0f, 1.0f);
	    viewer.openInventory(inv);
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if (!enabled) {return;}
		if (e.getCurrentItem() == null) {return;}
	    // Any inventory whose translated title equals the menu title has its clicks cancelled,
	    // which keeps the heads from being taken.
	    String title = ChatColor.translateAlternateColorCodes('&', e.getInventory().getTitle());
	    if (title.equals(menutitle)) {
	       e.setCancelled(true);
	    }
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
	    if (!enabled || !gui_enabled) {return;}
	    if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
	      Block block = e.getClickedBlock();
	      if (block.getType().equals(Material.SIGN_POST) || block.getType().equals(Material.WALL_SIGN)) {
	    	  for (int x = 1; x <= 9; x++) {
	    		  // The coordinates are doubles, so the key reads like "world, 10.0, 64.0, -3.0".
	    		  // Config entries must use that exact form.
	    		  String location = block.getLocation().getWorld().getName()+", "+block.getLocation().getX() + ", " + block.getLocation().getY() + ", "+block.getLocation().getZ();
	    		  // The menu opens once for each rank list that holds this sign, so a sign listed
	    		  // under two ranks opens it twice.
	    		  if (plugin.getConfig().getStringList("flat-sw-score"+x).contains(location)) {
	    			  gui(e.getPlayer());
	    		  }
	    	  }
	      }
	    }
	}

}
