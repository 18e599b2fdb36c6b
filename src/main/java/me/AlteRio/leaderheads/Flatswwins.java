/*
 * Builds a top-nine table of SkyWars "wins" from the per-player YAML files kept in SkyWars'
 * player_data folder. Static update() writes four template lines for each rank to every location
 * listed for that rank using Main.transfer. gui() shows the same table as a nine-slot menu of
 * player heads. A command or a right-click on a listed sign opens the menu, and clicks inside it
 * are cancelled. update() relies on the static fields set by the constructor, so an instance has
 * to be created first.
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

public class Flatswwins implements Listener {
	
	public static Main plugin;
	/**
	 * These are static, so the last constructed instance decides them for update(). A null debug
	 * would make update() throw when it is unboxed.
	 */
	static Boolean debug, enabled;
	Boolean gui_enabled;
	String menutitle;
	
	public Flatswwins(Main instance) {
		plugin = instance;
		debug = plugin.getConfig().getBoolean("debug");
		enabled = plugin.getConfig().getBoolean("flat-sw-wins-enabled");
		gui_enabled = plugin.getConfig().getBoolean("flat-sw-wins-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("flat-sw-wins-menutitle"));
	}
	
	/**
	 * Each rank repeats a full scan for the largest wins count strictly above 0, then drops that
	 * id. Example with wins A=3, B=0, C=7: rank 1 is C, rank 2 is A, and B never appears. On a
	 * tie, the id earlier in the list wins, because a later equal value is not greater.
	 */
	public static void update() {
		if (Bukkit.getPluginManager().getPlugin("SkyWars") == null || !Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
			return;
		}
		if (debug) {
			System.out.print("[LeaderHeads] Updating the flat-sw-wins boards !");
		}
		String highestPlayer = null;
    	String highestId = null;
    	int best = 0;
    	List<String> list = Main.playerList.getStringList("players");
    	for (int x = 1; x <= 9; x++) {
    		for (String id : list) {
    			// The stored id leads to a name, and the name leads to a file named after it with
    			// ".yml".
    			String player = Main.playerList.getString("ids."+id);
    			File dataDirectory = SkyWars.get().getDataFolder();
    			File playerDataDirectory = new File(dataDirectory, "player_data");
    			if (!playerDataDirectory.exists()) {continue;}
    			File playerFile = new File(playerDataDirectory, player + ".yml");
    			if (!playerFile.exists()) {continue;}
    			FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(playerFile);
    			// A file without a "wins" key reads as 0 and so cannot take a rank.
    			Integer total = fileConfiguration.getInt("wins",0);
    			if (total == null) {continue;}
    			if (total > best) {
    				highestPlayer = player;
    				highestId = id;
    				best = total;
    			}
    		}
    		// Boards are written only for a rank someone reached. The removal and reset below sit
    		// inside this check.
    		if (highestPlayer != null) {
    			
    			if (!plugin.getConfig().getStringList("flat-sw-wins"+x).isEmpty()) {
    				for (String s : plugin.getConfig().getStringList("flat-sw-wins"+x)) {
    					List<String> put = new ArrayList<String>();
    					for (int i = 1; i <= 4; i++) {
        					String line = Tools.transformString(plugin.getConfig().getString("flat-sw-wins-line"+i),highestPlayer, x, String.valueOf(best));
        					put.add(line);
        				}
    					Main.transfer(highestPlayer, s, put);
    				}
    				
    			}
    			
    			// Without this removal, the same top player would win every rank.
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
		
		// Only enabled guards the command. gui_enabled is checked solely for sign clicks.
		if (!enabled) {return;}
		String msg = e.getMessage();
		// The message is lower-cased but the configured command is not, so a command with capitals
		// never matches. Extra text after the command still counts as a match.
		if (msg.toLowerCase().startsWith(plugin.getConfig().getString("flat-sw-wins-command"))) {
			if (e.getPlayer().hasPermission("leaderheads.flat-sw-wins")) {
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
	 * Runs the same ranking as update(), filling slot x-1 with a head for rank x.
	 */
	public void gui(Player viewer) {
		if (Bukkit.getPluginManager().getPlugin("SkyWars") == null || !Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
			return;
		}

		// This title has to equal the menutitle captured at construction, or onInventoryClick will
		// not recognise the menu.
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("flat-sw-wins-menutitle")));
	    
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
    			Integer total = fileConfiguration.getInt("wins",0);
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
    		    
    			// The damage value from the PLAYER skull type turns the item into a player head.
    			ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short)SkullType.PLAYER.ordinal());
    			ArrayList<String> lore = new ArrayList<>();
    			
    			for (int i = 0; i <= 3; i++) {
    				String line = Tools.transformString(plugin.getConfig().getString("flat-sw-wins-line"+(i + 1)),highestPlayer, x, String.valueOf(best));
    				lore.add(line);
    			}
    			
    			meta.setLore(lore);
    			stack.setItemMeta(meta);
    			inv.setItem(x-1, stack);
    		}
    		
    		// In this method the id removal and reset happen after every rank, whether or not
    		// someone was placed.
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
	    String title = ChatColor.translateAlternateColorCodes('&', e.getInventory().getTitle());
	    // The check matches on title only, so any inventory sharing this title is locked as well.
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
	    		  // getX/getY/getZ give doubles, producing keys like "world, 1.0, 70.0, 5.0". The
	    		  // config lists must hold that exact text.
	    		  String location = block.getLocation().getWorld().getName()+", "+block.getLocation().getX() + ", " + block.getLocation().getY() + ", "+block.getLocation().getZ();
	    		  // Each rank whose list contains the sign triggers its own gui() call.
	    		  if (plugin.getConfig().getStringList("flat-sw-wins"+x).contains(location)) {
	    			  gui(e.getPlayer());
	    		  }
	    	  }
	      }
	    }
	}

}
