/*
 * Ranks the nine largest player balances reported by Main.economy and shows them on configured
 * signs and in a chest menu. The static update reads the "players" list from Main.playerList and
 * resolves each entry to a name via "ids.<entry>". It then picks winners by a repeated maximum
 * search, sends each rank's four formatted lines to Main.transfer and stores the winners in
 * tempmap. gui reads only tempmap, so the menu reflects the last update. Both do nothing while
 * Main.economy is null, and the constructor must run first to set the static plugin and debug
 * fields.
 */
package me.AlteRio.leaderheads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class Balance implements Listener {
	
	public static Main plugin;
	static Boolean debug;
	static Boolean enabled;
	Boolean gui_enabled;
	String menutitle;
	/**
	 * Name to whole-number balance for up to nine players ranked by the last update; filled by
	 * update and read by gui.
	 */
	static Map<String, Integer> tempmap = new HashMap<String, Integer>();
	
	public Balance(Main plugin) {
		Balance.plugin = plugin;
		debug = plugin.getConfig().getBoolean("debug");
		enabled = plugin.getConfig().getBoolean("balance-enabled");
		gui_enabled = plugin.getConfig().getBoolean("balance-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("balance-menutitle"));
	}
	
		@SuppressWarnings({ "unused", "deprecation" })
		public static void update() {
			
			if (Main.economy != null) {
				if (debug) {
					System.out.print("[LeaderHeads] Updating the balance boards !");
				}
				tempmap.clear();
				String highestPlayer = null;
				Integer best = 0;
				List<String> list = Main.playerList.getStringList("players");
				Map<String, Integer> balancemap = new HashMap<String, Integer>();
				for (String s : list) {
					String player = Main.playerList.getString("ids." + s);
					// The cast drops the fraction, e.g. 12.99 becomes 12. Entries that resolve to
					// the same name overwrite each other.
					balancemap.put(player, (int) Main.economy.getBalance(player));
				}
				// Same map object as balancemap, not a copy, so removing a winner also hides it
				// from later passes.
				Map<String, Integer> tempbalancemap = balancemap;
				// A strict > against a starting best of 0 means balances of 0 or less are never
				// ranked, and ties go to the first entry iterated. Example: {A=300, B=1200} gives
				// B rank 1, A rank 2, and passes 3 to 9 find nothing.
				for (int x = 1;x <= 9; x++) {
					for (Map.Entry<String, Integer> entry : balancemap.entrySet()) {
					    if (tempbalancemap.containsKey(entry.getKey())) {
					        if (entry.getValue() > best){
					        	highestPlayer = entry.getKey();
					        	best = entry.getValue();
					        }
					    }
					}
					if (highestPlayer != null) {
						// Rank x reads the list "balance" plus x; onPlayerInteract matches its
						// entries against "world, x, y, z" strings.
						if (!plugin.getConfig().getStringList("balance" + x).isEmpty()) {
							
							for (String s : plugin.getConfig().getStringList("balance" + x)) {
								List<String> put = new ArrayList<String>();
								for (int i = 1;i <= 4; i++) {
									
									String line = Tools.transformString(
											plugin.getConfig().getString("balance-line" + i), highestPlayer, x, String.valueOf(best));
									
									put.add(line);
								}
								Main.transfer(highestPlayer, s, put);
							}
						}
						// Recorded even without a configured list, so the menu still shows this
						// rank.
						tempmap.put(highestPlayer, best);
						tempbalancemap.remove(highestPlayer);
						highestPlayer = null;
						best = 0;
					}
				}
			}
		}
		
		@EventHandler
		public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
			if (enabled == true) {
				String msg = event.getMessage();
				// Only the typed message is lowercased, and a prefix match also accepts longer
				// commands; the event is cancelled either way.
				if (msg.toLowerCase().startsWith(plugin.getConfig().getString("balance-command"))) {
					if (event.getPlayer().hasPermission("leaderheads.balance")) {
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
		 * Ranks tempmap again rather than querying the economy. The copy temp only tracks names
		 * already placed. Rank x goes to slot x-1 as a player head named "#x" with the four
		 * balance lines as lore.
		 */
		public void gui(Player viewer) {
			if (Main.economy != null) {
				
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
												plugin.getConfig().getString("balance-line" + (i + 1)), highestPlayer, x, String.valueOf(best));
										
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
		
		@EventHandler
		public void onInventoryClick(InventoryClickEvent event) {
			if (enabled == true) {
				if (event.getCurrentItem() != null) {
					// Cancels clicks on occupied slots in any inventory whose color-translated
					// title equals the menu title, so heads cannot be removed.
					if (ChatColor.translateAlternateColorCodes('&', event.getInventory().getTitle()).equals(menutitle)) {
						event.setCancelled(true);
					}
				}
			}
		}
			@EventHandler
			public void onPlayerInteract(PlayerInteractEvent event) {
				if (enabled) {
					if (gui_enabled) {
						if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
							Block block = event.getClickedBlock();
							if (block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN) {
		
										
										// The sign position becomes "world, x, y, z" with double
										// coordinates and is checked against every rank's list;
										// each matching list opens the menu once.
										for (int x = 1;x <= 9; x++) {
											String location = block.getLocation().getWorld().getName() + ", "
													+ block.getLocation().getX() + ", "
													+ block.getLocation().getY() + ", "
													+ block.getLocation().getZ();
											if (plugin.getConfig().getStringList("balance" + x).contains(location)) {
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
