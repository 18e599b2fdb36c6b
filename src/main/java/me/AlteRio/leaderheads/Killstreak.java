/*
 * Ranks the nine players with the highest killstreak from the ScoreboardStats database and sends
 * each rank's player and four formatted lines to the locations configured under sbs-killstreak
 * plus that rank. update() must run first, because it fills the static tempmap that gui() turns
 * into a nine-slot skull menu. The menu opens on a chat command or a right-click on a configured
 * sign, and clicking items in it is cancelled. Every flag and the plugin reference are static and
 * come from the constructor, so a later construction overwrites them for all callers.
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

public class Killstreak implements Listener {
	public static Main plugin;
	/**
	 * These are Boolean objects read only in the constructor. Until it runs they are null, and
	 * checks such as if (debug) would fail on unboxing.
	 */
	static Boolean debug;
	static Boolean enabled;
	static Boolean gui_enabled;
	/**
	 * Already colour-translated, and compared against inventory titles in onInventoryClick.
	 */
	String menutitle;

	/**
	 * Player name to killstreak, rebuilt on each successful update() and only read by gui().
	 */
	static Map<String, Integer> tempmap = new HashMap<>();

	public Killstreak(Main plugin) {
		Killstreak.plugin = plugin;
		debug = plugin.getConfig().getBoolean("debug");
		enabled = plugin.getConfig().getBoolean("sbs-killstreak-enabled");
		gui_enabled = plugin.getConfig().getBoolean("sbs-killstreak-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&',
				plugin.getConfig().getString("sbs-killstreak-menutitle"));
	}

	/*
	 * SBS's Stuffs
	 */
	public static void update() {
		if (Bukkit.getPluginManager().getPlugin("ScoreboardStats") == null
				|| !Bukkit.getPluginManager().getPlugin("ScoreboardStats").isEnabled()) {
			return;
		}
		if (debug) {
			System.out.print("[LeaderHeads] Updating the sbs-killstreak boards !");
		}
		tempmap.clear();
		String highestPlayer = null;
		int best = 0;
		// Expected size matches the row limit getTopList applies, so the map holds at most that
		// many players.
		Map<String, Integer> topkillstreak = Maps.newHashMapWithExpectedSize(Settings.getTopitems());
		for (PlayerStats stats : getTopList("killstreak")) { // Loads all top playerstats
			topkillstreak.put(stats.getPlayername(), stats.getKillstreak());
		}

		// This aliases topkillstreak rather than copying it, so the removal after each rank
		// affects the map the selection loop iterates.
		Map<String, Integer> temptopkillstreak = topkillstreak;
		// This is a selection by repeated maximum. A player is picked only with a streak above 0,
		// and equal streaks are ordered by map iteration. For example, {X=3, Y=7, Z=0} gives rank
		// 1 to Y with 7 and rank 2 to X with 3, and Z is never placed.
		for (int x = 1; x <= 9; x++) {
			for (Entry<String, Integer> entry : topkillstreak.entrySet()) {
				if (temptopkillstreak.containsKey(entry.getKey())) {
					if (entry.getValue() > best) {
						highestPlayer = entry.getKey();
						best = entry.getValue();
					}
				}
			}
			// A null player means the remaining candidates are used up, so this rank's locations
			// are left unchanged.
			if (highestPlayer != null) {
				if (!plugin.getConfig().getStringList("sbs-killstreak" + x).isEmpty()) {
					// Every configured location of this rank receives a new four-line list built
					// from the sbs-killstreak-line keys.
					for (String s : plugin.getConfig().getStringList("sbs-killstreak" + x)) {
						List<String> put = new ArrayList<>();
						for (int i = 1; i <= 4; i++) {
							String line = Tools.transformString(
									plugin.getConfig().getString("sbs-killstreak-line" + i),
									highestPlayer, x, String.valueOf(best));
							put.add(line);
						}

						Main.transfer(highestPlayer, s, put);

					}
				}
				// Recorded with the same rank order as the boards, so the menu matches them.
				tempmap.put(highestPlayer, best);
				temptopkillstreak.remove(highestPlayer);
				highestPlayer = null;
				best = 0;

			}
		}

	}

	/**
	 * The query orders by the column named in type, and returns nothing to rank when the database
	 * instance is absent.
	 */
	private static Iterable<PlayerStats> getTopList(String type) {
		if (Database.getDatabaseInstance() == null) {
			return Collections.emptyList();
		}
		// get top x entries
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
		// A prefix test against the lowercased message, so the configured command only matches if
		// stored lowercase.
		if (msg.toLowerCase().startsWith(plugin.getConfig().getString("sbs-killstreak-command"))) {
			if ((event.getPlayer().hasPermission("leaderheads.sbs-killstreak"))) {
				// The command is cancelled whether or not the player has permission, so it is
				// never handled as an ordinary command.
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
		// Ranking consumes entries from this copy, leaving tempmap unchanged for the next viewer.
		Map<String, Integer> temp = new HashMap<>();
		for (Entry<String, Integer> entry : tempmap.entrySet()) {
			temp.put(entry.getKey(), entry.getValue());
		}
		// This repeats update()'s maximum selection on cached values, so the menu order matches
		// the boards. Ranks with no player leave their slot empty.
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
				// The damage value of the PLAYER skull type makes the item a player head that
				// shows the owner set on meta.
				ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
				ArrayList<String> lore = new ArrayList<String>();

				for (int i = 0; i <= 3; i++) {
					String line = Tools.transformString(
							plugin.getConfig().getString("sbs-killstreak-line" + (i + 1)),
							highestPlayer, x, String.valueOf(best));
					lore.add(line);
				}

				meta.setLore(lore);
				stack.setItemMeta(meta);
				inv.setItem(x - 1, stack);

			}
			// Done even when highestPlayer is null; the reset of best is what lets the next round
			// compare from 0.
			temp.remove(highestPlayer);
			highestPlayer = null;
			best = 0;
		}
		viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1, 1);
		viewer.openInventory(inv);

	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		if (!enabled) {
			return;
		}
		
		// Any inventory whose translated title equals menutitle is treated as this menu, and
		// clicks on a null current item are not cancelled.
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

				// The key uses double coordinates, for example "world, 5.0, 70.0, 12.0", and a
				// sign found under more than one rank list opens the menu once for each.
				for (int x = 1; x <= 9; x++) {
					String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX()
							+ ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();

					if (plugin.getConfig().getStringList("sbs-killstreak" + x).contains(location)) {
						gui(event.getPlayer());
					}
				}

			}
		}

	}
}
