/*
 * Ranks up to nine players by the kills value stored in their SkyWars player files and publishes
 * that ranking to boards and to a menu. The static update() finds the top player for each rank in
 * turn and sends four formatted lines per configured board to Main.transfer. gui() runs the same
 * selection to build a nine-slot inventory of player heads. It is opened by the configured command
 * or by right-clicking a sign registered under a rank, and clicks in it are cancelled. State is
 * shared through Main.playerList, the plugin config and static fields that the constructor has to
 * set before update() is first called.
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

public class Flatswkills implements Listener {
	/**
	 * Static for use by the static update(); an instance must exist first, otherwise plugin and
	 * the unboxed debug flag are still null.
	 */
	public static Main plugin;
	static Boolean debug;
	static Boolean enabled;
	Boolean gui_enabled;
	/**
	 * Translated once in the constructor and matched against inventory titles on click; gui()
	 * reads the title from the config again whenever it builds a menu.
	 */
	String menutitle;
	
	public Flatswkills(Main main) {
		plugin = main;
		debug = plugin.getConfig().getBoolean("debug");
		enabled = plugin.getConfig().getBoolean("flat-sw-kills-enabled");
		gui_enabled = plugin.getConfig().getBoolean("flat-sw-kills-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("flat-sw-kills-menutitle"));
	}

	public static void update() {
		// Check if SkyWars plugin is loaded and is running.
		//
		if (Bukkit.getPluginManager().getPlugin("SkyWars") == null || !Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
			return;
		}
		if (debug) {
			System.out.print("[LeaderHeads] Updating the flat-sw-kills boards !");
		}
		String max_name = null;
		String max_id = null;
		// Starting at 0 with a strict > below means only players with at least one kill can be
		// ranked, and on equal kills the earlier id in the list wins.
		Integer max_value = 0;
		// Winners are removed from this local list after each rank, so rank 2 is the maximum of
		// the rest; kills of 5, 9 and 9 give rank 1 to the first 9, rank 2 to the second 9 and
		// rank 3 to 5.
		List<String> players = Main.playerList.getStringList("players");
		for (int x = 1; x <= 9; x++) {
			for (String id : players) {
				// Each id resolves to a name through ids.<id>, and the name picks the SkyWars file
				// player_data/<name>.yml; players without a file are ignored.
				String name = Main.playerList.getString("ids." + id);
				File dataFolder = SkyWars.get().getDataFolder();
				File playerDataFolder = new File(dataFolder, "player_data");
				if (playerDataFolder.exists()) {
					File playeryml = new File(playerDataFolder, name + ".yml");
					if (playeryml.exists()) {
						FileConfiguration playertags = YamlConfiguration.loadConfiguration(playeryml);
						// A missing kills entry reads as 0 and so never beats the starting
						// maximum.
						Integer value = playertags.getInt("kills", 0);
						if (value != null) {
							if (value > max_value) {
								max_name = name;
								max_id = id;
								max_value = value;
							}
						}
					}
				}
			}
			// Check if max_name has a value.
			//
			if (max_name != null) {
				// Check if any boards are connected to this flat-sw-kills rank in the config.
				//
				if (!plugin.getConfig().getStringList("flat-sw-kills" + x).isEmpty()) {
					// Loop through each board in the flat-sw-kills board.
					//
					for (String boardName : plugin.getConfig().getStringList("flat-sw-kills" + x)) {
						List<String> lines = new ArrayList<>();
						// Lines are built per board from flat-sw-kills-line1 to line4, with
						// Tools.transformString inserting the name, the rank x and the kill count
						// as a string.
						for (int i = 1; i <= 4; i++) {
							String line = plugin.getConfig().getString("flat-sw-kills-line" + i);
							line = Tools.transformString(line, max_name, x, String.valueOf(max_value));
							lines.add(line);
						}
						// Transfer the collected information to the right board.
						//
						Main.transfer(max_name, boardName, lines);
					}
				}
				// Remove the ranked player so the next rank gets the next one, and clear the variables.
				//
				players.remove(max_id);
				// If a rank finds nobody, nothing is removed, so every later rank also finds
				// nobody and its boards keep their previous content.
				max_name = null;
				max_id = null;
				max_value = 0;
			}
		}
	}

	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
		if (enabled) {
			String msg = e.getMessage();
			// The message is lower-cased but the configured command is not, so the config value
			// needs to be lower case; any message that merely begins with it also matches.
			if (msg.toLowerCase().startsWith(plugin.getConfig().getString("flat-sw-kills-command"))) {
				if (e.getPlayer().hasPermission("leaderheads.flat-sw-kills")) {
					// Cancelling in both branches keeps the server from processing the text as an
					// ordinary command.
					e.setCancelled(true);
					gui(e.getPlayer());
				} else {
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission")));
				}
			}
		}
	}

	public void gui(Player p) {
		// Check if SkyWars plugin is loaded and is running.
		//
		if (Bukkit.getPluginManager().getPlugin("SkyWars") == null || !Bukkit.getPluginManager().getPlugin("SkyWars").isEnabled()) {
			return;
		}
		// One slot per rank: rank x is placed in slot x - 1.
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("flat-sw-kills-menutitle")));
		String max_name = null;
		String max_id = null;
		Integer max_value = 0;
		// Same repeated-maximum selection as update(); a rank with no positive kill count leaves
		// its slot empty.
		List<String> players = Main.playerList.getStringList("players");
		for (int x = 1; x <= 9; x++) {
			for (String id : players) {
				String name = Main.playerList.getString("ids." + id);
				File dataFolder = SkyWars.get().getDataFolder();
				File playerDataFolder = new File(dataFolder, "player_data");
				if (playerDataFolder.exists()) {
					File playeryml = new File(playerDataFolder, name + ".yml");
					if (playeryml.exists()) {
						FileConfiguration playertags = YamlConfiguration.loadConfiguration(playeryml);
						Integer value = playertags.getInt("kills", 0);
						if (value != null) {
							if (value > max_value) {
								max_name = name;
								max_id = id;
								max_value = value;
							}
						}
					}
				}
			}
			// Check if max_name has a value.
			//
			if (max_name != null) {
				SkullMeta sm = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
				// Owner set to the ranked player's name so the head shows that player, with the
				// display name showing the rank, for example #3 for slot 2.
				sm.setOwner(max_name);
				sm.setDisplayName("§e#" + x);
				// The ordinal of SkullType.PLAYER as data value picks the player-head form of the
				// skull item.
				ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
				ArrayList<String> itemLore = new ArrayList<String>();
				for (int a = 0; a <= 3; a++) {
					itemLore.add(Tools.transformString(plugin.getConfig().getString("flat-sw-kills-line" + (a + 1)), max_name, x, String.valueOf(max_value)));
				}
				sm.setLore(itemLore);
				skull.setItemMeta(sm);
				inv.setItem(x - 1, skull);
			}
			// Remove the ranked player so the next rank gets the next one, and clear the variables.
			//
			players.remove(max_id);
			max_name = null;
			max_id = null;
			max_value = 0;
		}
		p.playSound(p.getLocation(), Sound.NOTE_PLING, 1f, 1f);
		p.openInventory(inv);
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if (enabled) {
			if (e.getCurrentItem() != null) {
				// Matches by translated title only, so a click on any item in an inventory with
				// that same title is cancelled, which keeps the heads in the menu.
				if (ChatColor.translateAlternateColorCodes('&', e.getInventory().getTitle()).equals(menutitle)) {
					e.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		if (enabled) {
			if (gui_enabled) {
				if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
					Block b = e.getClickedBlock();
					// Right-clicks on blocks other than standing or wall signs are ignored.
					if (b.getType() == Material.SIGN_POST || b.getType() == Material.WALL_SIGN) {
						for (int x = 1; x <= 9; x++) {
							// The key is the world name plus the double X, Y and Z joined by ", ",
							// such as "world, 0.0, 70.0, 12.0"; it has to appear verbatim in a
							// flat-sw-kills1 to flat-sw-kills9 list.
							String pos = b.getLocation().getWorld().getName() + ", " + b.getLocation().getX() + ", " + b.getLocation().getY() + ", " + b.getLocation().getZ();
							if (plugin.getConfig().getStringList("flat-sw-kills" + (x)).contains(pos)) {
								// Called once for every rank list holding this key, so a sign
								// registered under several ranks opens the menu several times.
								gui(e.getPlayer());
							}
						}
					}
				}
			}
		}
	}
}
