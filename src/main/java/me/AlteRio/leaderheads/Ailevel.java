/*
 * Builds a nine-place island-level leaderboard from AcidIsland's per-player YAML files and shows
 * it on configured signs and in a chest menu. The static update reads every player file and keeps
 * solo players and team leaders whose level is positive. It then picks the top nine by a repeated
 * maximum search, hands each rank's four formatted lines to Main.transfer for every configured
 * entry, and stores the winners in tempmap. gui rebuilds the ranking from tempmap alone, so the
 * menu shows what the last update stored and is empty before the first run. The constructor must
 * run before update, because update reads the static plugin and debug fields it sets.
 */
package me.AlteRio.leaderheads;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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

public class Ailevel implements Listener {
	
	/**
	 * Static so the static update can reach the config; each construction overwrites it, along
	 * with debug and enabled.
	 */
	public static Main plugin;
	static Boolean debug;
	static Boolean enabled;
	Boolean gui_enabled;
	String menutitle;
	/**
	 * Player name to level for the up to nine players ranked by the last update; update clears and
	 * refills it, and gui only reads it.
	 */
	static Map<String, Integer> tempmap = new HashMap<String, Integer>();
	
	public Ailevel(Main plugin) {
		Ailevel.plugin = plugin;
		debug = plugin.getConfig().getBoolean("debug");
		enabled = plugin.getConfig().getBoolean("ai-level-enabled");
		gui_enabled = plugin.getConfig().getBoolean("ai-level-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("ai-level-menutitle"));
	}
	
		@SuppressWarnings({ "unused", "deprecation" })
		public static void update() {
			
			if (Bukkit.getPluginManager().getPlugin("AcidIsland") != null) {
				if (Bukkit.getPluginManager().getPlugin("AcidIsland").isEnabled()) {
					if (debug == true) {
						System.out.print("[LeaderHeads] Updating the ai-level boards !");
					}
					// Clearing first means a run that finds no qualifying players leaves an empty
					// menu rather than the previous ranks.
					tempmap.clear();
					String highestPlayer = null;
					Integer best = 0;
					Map<String, Integer> levelmap = new HashMap<String, Integer>();
					File playersFolder = new File(
							Bukkit.getPluginManager().getPlugin("AcidIsland").getDataFolder()
							+ File.separator
							+ "players");
					if (playersFolder.exists()) {
						for (File f : playersFolder.listFiles()) {
						    final String fileName = f.getName();
						    if (fileName.endsWith(".yml")) {
						        try {
						            // Strips the four-character ".yml" suffix; a file name that is
						            // not a UUID throws here, and the empty catch skips that file.
						            final UUID playerUUID = UUID.fromString(fileName.substring(0, fileName.length() - 4));
						            FileConfiguration file = YamlConfiguration.loadConfiguration(f);
						            final String playername = file.getString("playerName");
						            final Integer level = file.getInt("islandLevel");
						            // Levels of zero or less are dropped. A team member counts
						            // only when teamLeader is its own UUID or empty. Keys are
						            // player names, so two files with the same playerName keep
						            // whichever is read last.
						            if (level > 0) {
						            	if (file.getBoolean("hasTeam") == false) {
						            		levelmap.put(playername, level);
						            	} else {
						            		String leader = file.getString("teamLeader");
						            		if (leader != null) {
						            			if (leader.equals(playerUUID.toString()) || leader.isEmpty()) {
						            				levelmap.put(playername, level);
						            			}
						            		}
						            	}
						            }
						        } catch (Exception exception) {
						        }
						    }
						}
					}
					// This is the same map object as levelmap, not a copy, so removing a winner
					// below also removes it from levelmap and later passes cannot pick it again.
					Map<String, Integer> templevelmap = levelmap;
					// Each pass takes the largest remaining level with a strict >, so ties go to
					// whichever entry the HashMap yields first. Example: {A=50, B=80, C=30} gives
					// B rank 1, A rank 2, C rank 3, and passes 4 to 9 find nothing.
					for (int x = 1;x <= 9; x++) {
						for (Map.Entry<String, Integer> entry : levelmap.entrySet()) {
						    if (templevelmap.containsKey(entry.getKey())) {
						        if (entry.getValue() > best){
						        	highestPlayer = entry.getKey();
						        	best = entry.getValue();
						        }
						    }
						}
						if (highestPlayer != null) {
							// Rank x reads the list "ai-level" plus x, e.g. "ai-level1".
							// onPlayerInteract matches its entries against "world, x, y, z"
							// strings.
							if (!plugin.getConfig().getStringList("ai-level" + x).isEmpty()) {
								
								for (String s : plugin.getConfig().getStringList("ai-level" + x)) {
									List<String> put = new ArrayList<String>();
									for (int i = 1;i <= 4; i++) {
										
										// Lines come from ai-level-line1 to ai-level-line4, filled
										// by Tools.transformString with the name, the rank and the
										// level as text.
										String line = Tools.transformString(
												plugin.getConfig().getString("ai-level-line" + i), highestPlayer, x, String.valueOf(best));
										
										put.add(line);
									}
									
									Main.transfer(highestPlayer, s, put);
								}
							}
							// Stored even when this rank has no configured list, so the menu can
							// still show it.
							tempmap.put(highestPlayer, best);
							templevelmap.remove(highestPlayer);
							highestPlayer = null;
							// Resetting best to 0 is what lets the next pass accept a lower level.
							best = 0;
						}
					}
				}
			}
		}
		
		@EventHandler
		public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
			if (enabled == true) {
				String msg = event.getMessage();
				// Only the typed message is lowercased, and startsWith also accepts longer
				// commands with the same prefix. The event is cancelled in both branches, so the
				// command goes no further.
				if (msg.toLowerCase().startsWith(plugin.getConfig().getString("ai-level-command"))) {
					if (event.getPlayer().hasPermission("leaderheads.ai-level")) {
						event.setCancelled(true);
						gui(event.getPlayer());
					} else {
						event.setCancelled(true);
						event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',
								plugin.getConfig().getString("no-permission")));
					}
				}
			}
		}
		
		/**
		 * Ranks tempmap again rather than rereading files. The copy temp only tracks which names
		 * are already placed, while values are read from tempmap, so the shared map stays intact.
		 * Rank x goes to slot x-1 as a player head named "#x" with the four configured lines as
		 * lore.
		 */
		public void gui(Player viewer) {
			
			if (Bukkit.getPluginManager().getPlugin("AcidIsland") != null) {
				if (Bukkit.getPluginManager().getPlugin("AcidIsland").isEnabled()) {
					
					Inventory inv = Bukkit.createInventory(null, 9, menutitle);
					String highestPlayer = null;
					Integer best = 0;
					Map<String, Integer> temp = new HashMap<String, Integer>();
					for (Map.Entry<String, Integer> entry : tempmap.entrySet()) {
					    temp.put(entry.getKey(), entry.getValue());
					}
					for (int x = 1;x <= 9; x++) {
						for (Map.Entry<String, Integer> entry : tempmap.entrySet()) {
						    if (temp.containsKey(entry.getKey())) {
						        if (entry.getValue() > best){
						        	highestPlayer = entry.getKey();
						        	best = entry.getValue();
						        }
						    }
						}
						if (highestPlayer != null) {
							ItemStack stack;
							SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
							meta.setOwner(highestPlayer);
							meta.setDisplayName("§e#" + x);
							stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
							ArrayList<String> lore = new ArrayList<String>();
								
									for (int i = 0;i <= 3; i++) {
										String line = Tools.transformString(
												plugin.getConfig().getString("ai-level-line" + (i + 1)), highestPlayer, x, String.valueOf(best));
										
										lore.add(line);
									}
							meta.setLore(lore);
							stack.setItemMeta(meta);
							inv.setItem(x-1, stack);
						}
						temp.remove(highestPlayer);
						highestPlayer = null;
						best = 0;
					}
					viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1, 1);
					viewer.openInventory(inv);
				}
			}
		}
		
		@EventHandler
		public void onInventoryClick(InventoryClickEvent event) {
			if (enabled == true) {
				if (event.getCurrentItem() != null) {
					// Both titles are color-translated, so a click in any inventory titled like
					// the menu is cancelled when the slot holds an item, which keeps the heads
					// from being taken.
					if (ChatColor.translateAlternateColorCodes('&', event.getInventory().getTitle()).equals(menutitle)) {
						event.setCancelled(true);
					}
				}
			}
		}
			@EventHandler
			public void onPlayerInteract(PlayerInteractEvent event) {
				if (enabled) {
					// gui_enabled gates only sign clicks; the command opens the menu regardless.
					if (gui_enabled) {
						if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
							Block block = event.getClickedBlock();
							if (block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN) {
		
										
										// The sign position is rebuilt as "world, x, y, z" with
										// double coordinates, e.g. "world, 10.0, 64.0, -3.0", and
										// looked up in each rank's list; a sign listed under
										// several ranks opens the menu once per match.
										for (int x = 1;x <= 9; x++) {
											String location = block.getLocation().getWorld().getName() + ", "
													+ block.getLocation().getX() + ", "
													+ block.getLocation().getY() + ", "
													+ block.getLocation().getZ();
											if (plugin.getConfig().getStringList("ai-level" + x).contains(location)) {
												gui(event.getPlayer());
											}
										}
										return;
							}
						}
					}
				}
			}
}
