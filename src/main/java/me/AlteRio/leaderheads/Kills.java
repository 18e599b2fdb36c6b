/*
 * Ranks the nine players with the most kills from the ScoreboardStats database, sends each rank's
 * player and four formatted lines to the locations configured for that rank, and shows the same
 * ranking as a nine-slot skull menu. update() builds the ranking and caches it in the static
 * tempmap. gui() reads only that cache, so the menu stays empty until update() has run. A chat
 * command or a right-click on a configured sign opens the menu, and clicks inside it are
 * cancelled.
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

public class Kills implements Listener {
	/**
	 * Static so the static update() can use it, which means the constructor must run before
	 * update() reads this field or the flags below.
	 */
	public static Main plugin;
	static Boolean debug;
	static Boolean enabled;
	static Boolean gui_enabled;
	String menutitle;

	/**
	 * The last ranking from update(), mapping player name to kill count. gui() ranks from this
	 * cache instead of querying the database.
	 */
	static Map<String, Integer> tempmap = new HashMap<>();

	public Kills(Main plugin) {
		Kills.plugin = plugin;
		debug = plugin.getConfig().getBoolean("debug");
		enabled = plugin.getConfig().getBoolean("sbs-kills-enabled");
		gui_enabled = plugin.getConfig().getBoolean("sbs-kills-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&',
				plugin.getConfig().getString("sbs-kills-menutitle"));

	}

	/*
	 * SBS's Stuffs
	 */
	public static void update() {
		// Returning here skips tempmap.clear(), so the previous ranking stays cached for gui().
		if (Bukkit.getPluginManager().getPlugin("ScoreboardStats") == null
				|| !Bukkit.getPluginManager().getPlugin("ScoreboardStats").isEnabled()) {
			return;

		}
		if (debug) {
			System.out.print("[LeaderHeads] Updating the sbs-kills boards !");
		}
		tempmap.clear();
		String highestPlayer = null;
		int best = 0;
		Map<String, Integer> topkills = Maps.newHashMapWithExpectedSize(Settings.getTopitems());

		for (PlayerStats stats : getTopList("kills")) {
			topkills.put(stats.getPlayername(), stats.getKills());
		}
		// This is the same map object, not a copy, so removing a ranked player below also shrinks
		// the map the next round scans.
		Map<String, Integer> temptopkills = topkills;
		// Each of the nine rounds picks the largest remaining value. Because the test is strictly
		// greater than a starting best of 0, players with 0 kills are never ranked, and a tie goes
		// to whichever entry the map yields first. Example: {A=5, B=8} gives rank 1 to B (8) and
		// rank 2 to A (5), and ranks 3 to 9 find nothing.
		for (int x = 1; x <= 9; x++) {
			for (Entry<String, Integer> entry : topkills.entrySet()) {
				if (temptopkills.containsKey(entry.getKey())) {
					if (entry.getValue() > best) {
						highestPlayer = entry.getKey();
						best = entry.getValue();
					}
				}
			}
			if (highestPlayer != null) {
				if (!plugin.getConfig().getStringList("sbs-kills" + x).isEmpty()) {
					// Each string is a location key, and every location of the rank gets its own
					// list of the four configured lines.
					for (String s : plugin.getConfig().getStringList("sbs-kills" + x)) {
						List<String> put = new ArrayList<>();
						for (int i = 1; i <= 4; i++) {
							String line = Tools.transformString(
									plugin.getConfig().getString("sbs-kills-line" + i),
									highestPlayer, x, String.valueOf(best));
							put.add(line);
						}

						Main.transfer(highestPlayer, s, put);

					}
				}
				tempmap.put(highestPlayer, best);
				temptopkills.remove(highestPlayer);
				highestPlayer = null;
				best = 0;

			}
		}

	}

	/**
	 * Fetches up to Settings.getTopitems() rows ordered by the given column, highest first. With
	 * no database instance it returns an empty list, so update() ranks nobody.
	 */
	private static Iterable<PlayerStats> getTopList(String type) {
		if (Database.getDatabaseInstance() == null) {
			return Collections.emptyList();
		}
		return Database.getDatabaseInstance().find(PlayerStats.class).order(type + " desc")
				.select("playername").setMaxRows(Settings.getTopitems())
				.setBufferFetchSizeHint(Settings.getTopitems()).findList();
	}

	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		if (!enabled) {
			return;
		}
		String msg = event.getMessage();
		// Only the typed message is lowercased, so the configured command must be lowercase to
		// match. Prefix matching also catches longer commands that begin with it.
		if (msg.toLowerCase().startsWith(plugin.getConfig().getString("sbs-kills-command"))) {
			if ((event.getPlayer().hasPermission("leaderheads.sbs-kills"))) {
				event.setCancelled(true);
				gui(event.getPlayer());
			} else {
				event.setCancelled(true);
				event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',
						plugin.getConfig().getString("no-permission")));
			}
		}
	}

	public void gui(Player viewer) {

		if (Bukkit.getPluginManager().getPlugin("ScoreboardStats") == null
				|| !Bukkit.getPluginManager().getPlugin("ScoreboardStats").isEnabled()) {
			return;

		}

		Inventory inv = Bukkit.createInventory(null, 9, menutitle);

		String highestPlayer = null;
		Integer best = 0;
		// Working copy, so removing ranked players leaves tempmap intact for later calls.
		Map<String, Integer> temp = new HashMap<>();
		for (Entry<String, Integer> entry : tempmap.entrySet()) {
			temp.put(entry.getKey(), entry.getValue());
		}
		for (int x = 1; x <= 9; x++) {
			for (Entry<String, Integer> entry : tempmap.entrySet()) {
				if (temp.containsKey(entry.getKey())) {
					if (entry.getValue() > best) {
						highestPlayer = entry.getKey();
						best = entry.getValue();
					}
				}
			}
			if (highestPlayer != null) {
				SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
				meta.setOwner(highestPlayer);
				meta.setDisplayName("§e#" + x);
				// Using the PLAYER ordinal as the damage value makes this a player head, which the
				// owner set on meta relies on.
				ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
				ArrayList<String> lore = new ArrayList<>();

				for (int i = 0; i <= 3; i++) {
					String line = Tools.transformString(
							plugin.getConfig().getString("sbs-kills-line" + (i + 1)),
							highestPlayer, x, String.valueOf(best));
					lore.add(line);
				}

				meta.setLore(lore);
				stack.setItemMeta(meta);
				// Rank x fills slot x - 1, so rank 1 is leftmost.
				inv.setItem(x - 1, stack);

			}
			temp.remove(highestPlayer);
			highestPlayer = null;
			best = 0;
		}
		viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1, 1);
		viewer.openInventory(inv);

	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event){
		if (!enabled) {
			return;
		}
		
		// The menu is recognised by its title alone, so any inventory with the same title is
		// locked too, while clicks with no current item pass through.
		if (event.getCurrentItem() != null && ChatColor
				.translateAlternateColorCodes('&', event.getInventory().getTitle()).equals(menutitle)) {
			event.setCancelled(true);
		} else {
			return;

		}

	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		if (!enabled || !gui_enabled) {
			return;
		}

		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Block block = event.getClickedBlock();
			if (block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN) {

				for (int x = 1; x <= 9; x++) {
					// Coordinates are doubles, so the key reads like "world, 10.0, 64.0, -3.0" and
					// must match a config entry exactly. A sign listed under several ranks opens
					// the menu once per match.
					String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX()
							+ ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();

					if (plugin.getConfig().getStringList("sbs-kills" + x).contains(location)) {
						gui(event.getPlayer());
					}
				}

			}
		}

	}

}
