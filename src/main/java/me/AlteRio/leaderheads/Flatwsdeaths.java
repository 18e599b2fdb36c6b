/*
 * Lists the nine players with the most WickedSkyWars deaths, using the "deaths" value from each
 * player's YAML file in WickedSkyWars' player_data folder. Static update() sends four template
 * lines for each rank to every configured location for that rank via Main.transfer. gui() renders
 * the same ranking as heads in a nine-slot menu. That menu opens from a prefix-matched command or
 * a right-click on a configured sign, and clicks in it are cancelled. The constructor sets the
 * static fields update() uses, so it must have run before update() is called.
 */
package me.AlteRio.leaderheads;

import com.mooglemods.wickedskywars.WickedSkyWars;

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

public class Flatwsdeaths implements Listener {
	
	public static Main plugin;
	/**
	 * update() reads these static fields, so they come from whichever instance was built last. If
	 * none was built, the null debug throws on unboxing.
	 */
	static Boolean debug, enabled;
	Boolean gui_enabled;
	String menutitle;
	
	public Flatwsdeaths(Main instance) {
		plugin = instance;
		debug = plugin.getConfig().getBoolean("debug");
		enabled = plugin.getConfig().getBoolean("flat-ws-deaths-enabled");
		gui_enabled = plugin.getConfig().getBoolean("flat-ws-deaths-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("flat-ws-deaths-menutitle"));
	}
	
	/**
	 * The ranking is built by selection: each of ranks 1 to 9 rescans every remaining id for the
	 * largest deaths count strictly above 0, then removes the winner. For example, deaths A=2,
	 * B=9, C=0 give rank 1 to B and rank 2 to A, and C never places. The highest death count is
	 * shown first.
	 */
	public static void update() {
		// The data folder comes from WickedSkyWars, so the plugin must be present and enabled or
		// the boards are left untouched.
		if (Bukkit.getPluginManager().getPlugin("WickedSkyWars") == null || !Bukkit.getPluginManager().getPlugin("WickedSkyWars").isEnabled()) {
			return;
		}
		if (debug) {
			System.out.print("[LeaderHeads] Updating the flat-ws-deaths boards !");
		}
		String highestPlayer = null;
    	String highestId = null;
    	int best = 0;
    	List<String> list = Main.playerList.getStringList("players");
    	for (int x = 1; x <= 9; x++) {
    		for (String id : list) {
    			String player = Main.playerList.getString("ids."+id);
    			// The folder is looked up again for every player on every rank, and each player's
    			// file is loaded fresh each time.
    			File dataDirectory = WickedSkyWars.get().getDataFolder();
    			File playerDataDirectory = new File(dataDirectory, "player_data");
    			if (!playerDataDirectory.exists()) {continue;}
    			File playerFile = new File(playerDataDirectory, player + ".yml");
    			if (!playerFile.exists()) {continue;}
    			FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(playerFile);
    			// A missing "deaths" key becomes 0, which is never above the starting best of 0.
    			Integer total = fileConfiguration.getInt("deaths",0);
    			if (total == null) {continue;}
    			if (total > best) {
    				highestPlayer = player;
    				highestId = id;
    				best = total;
    			}
    		}
    		// When no one placed, nothing is removed, so each later rank ends the same way.
    		if (highestPlayer != null) {
    			if (!plugin.getConfig().getStringList("flat-ws-deaths"+x).isEmpty()) {
    				for (String s : plugin.getConfig().getStringList("flat-ws-deaths"+x)) {
    					List<String> put = new ArrayList<String>();
    					for (int i = 1; i <= 4; i++) {
        					String line = Tools.transformString(plugin.getConfig().getString("flat-ws-deaths-line"+i),highestPlayer, x, String.valueOf(best));
        					put.add(line);
        				}
    					Main.transfer(highestPlayer, s, put);
    				}
    				
    			}
    			
    			// Removing the winner's id stops them from being picked again. Resetting best to 0
    			// restarts the comparison.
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
		// Matches a prefix of the lower-cased chat message. The configured text must therefore be
		// lower case, and longer messages that begin with it also match.
		if (msg.toLowerCase().startsWith(plugin.getConfig().getString("flat-ws-deaths-command"))) {
			if (e.getPlayer().hasPermission("leaderheads.flat-ws-deaths")) {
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
	 * Recomputes the ranking on each call instead of reusing update()'s result. Rank x is placed
	 * in slot x-1, so ranks 1 to 9 fill slots 0 to 8.
	 */
	public void gui(Player viewer) {
		if (Bukkit.getPluginManager().getPlugin("WickedSkyWars") == null || !Bukkit.getPluginManager().getPlugin("WickedSkyWars").isEnabled()) {
			return;
		}
	    
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("flat-ws-deaths-menutitle")));
	    
	    String highestPlayer = null;
    	String highestId = null;
    	int best = 0;
    	List<String> list = Main.playerList.getStringList("players");
    	for (int x = 1; x <= 9; x++) {
    		for (String id : list) {
    			String player = Main.playerList.getString("ids."+id);
    			File dataDirectory = WickedSkyWars.get().getDataFolder();
    			File playerDataDirectory = new File(dataDirectory, "player_data");
    			if (!playerDataDirectory.exists()) {continue;}
    			File playerFile = new File(playerDataDirectory, player + ".yml");
    			if (!playerFile.exists()) {continue;}
    			FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(playerFile);
    			Integer total = fileConfiguration.getInt("deaths",0);
    			if (total == null) {continue;}
    			if (total > best) {
    				highestPlayer = player;
    				highestId = id;
    				best = total;
    			}
    		}
    		if (highestPlayer != null) {
    			// The head's owner is the ranked player, its name shows "#" plus the rank, and its
    			// lore repeats the four board lines.
    			SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
    			meta.setOwner(highestPlayer);
    		    meta.setDisplayName("§e#" + String.valueOf(x));
	
    			ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short)SkullType.PLAYER.ordinal());
    			ArrayList<String> lore = new ArrayList<>();
    			
    			for (int i = 0; i <= 3; i++) {
    				String line = Tools.transformString(plugin.getConfig().getString("flat-ws-deaths-line"+(i + 1)),highestPlayer, x, String.valueOf(best));
    				lore.add(line);
    			}
    			
    			meta.setLore(lore);
    			stack.setItemMeta(meta);
    			inv.setItem(x-1, stack);
    		}
    		
    		// Unlike update(), this reset runs after every rank, including ones where nobody was
    		// found.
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
		// An event without a current item is ignored and not cancelled.
		if (e.getCurrentItem() == null) {return;}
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
	    		  // The location is built from double coordinates, such as "world, -4.0, 65.0,
	    		  // 12.0". A config entry needs exactly this text to match.
	    		  String location = block.getLocation().getWorld().getName()+", "+block.getLocation().getX() + ", " + block.getLocation().getY() + ", "+block.getLocation().getZ();
	    		  // gui() is called once for each of the nine rank lists that contains this
	    		  // location.
	    		  if (plugin.getConfig().getStringList("flat-ws-deaths"+x).contains(location)) {
	    			  gui(e.getPlayer());
	    		  }
	    	  }
	      }
	    }
	}

}
