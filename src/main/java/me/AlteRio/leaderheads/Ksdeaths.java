/*
 * Shows the top nine players by deaths as reported by the killStats API, both by sending each
 * rank's player and four formatted lines to the locations configured for that rank and as a
 * nine-slot skull menu. Nothing is cached: update() and gui() each ask the API for ranks 1 to 9 by
 * name and count in the world named "world", so the menu reflects the API when it opens. A chat
 * command or a right-click on a configured sign opens the menu, and clicks in it are cancelled.
 */
package me.AlteRio.leaderheads;

import com.gmail.dejayyy.killStats.ksMain;

import java.util.ArrayList;
import java.util.List;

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

public class Ksdeaths implements Listener {
	public static Main plugin;
	static Boolean debug;
	static Boolean enabled;
	/**
	 * Unlike debug and enabled this flag is per instance, but it is likewise set only by the
	 * constructor.
	 */
	Boolean gui_enabled;
	String menutitle;

	public Ksdeaths(Main plugin) {
		Ksdeaths.plugin = plugin;
		debug = plugin.getConfig().getBoolean("debug");
		enabled = plugin.getConfig().getBoolean("ks-deaths-enabled");
		gui_enabled = plugin.getConfig().getBoolean("ks-deaths-gui-enabled");
		menutitle = ChatColor.translateAlternateColorCodes('&',
				plugin.getConfig().getString("ks-deaths-menutitle"));
	}

	/*
	 * Deaths Misc
	 */
	public static void update() {
		// update() also returns early when Main.economy is null, before any killStats check.
		if (Main.economy == null)
			return;
		if (Bukkit.getPluginManager().getPlugin("killStats") == null
				|| !Bukkit.getPluginManager().getPlugin("killStats").isEnabled()) {
			return;

		}
		if (debug) {
			System.out.print("[LeaderHeads] Updating the ks-deaths boards !");
		}
		String highestPlayer = null;
		for (int x = 1; x <= 9; x++) {
			// The API takes the rank as a string, so rank 3 is passed as "3".
			highestPlayer = ksMain.api.getRank_Name("world", "deaths", "" + x);
			// A "---" result is skipped with no location updated, but later ranks are still
			// queried.
			if (highestPlayer != null && highestPlayer != "---") {
				if (!plugin.getConfig().getStringList("ks-deaths" + x).isEmpty()) {
					for (String s : plugin.getConfig().getStringList("ks-deaths" + x)) {
						// The count is fetched again for each configured location of the rank, not
						// once per rank.
						String best = ksMain.api.getRank_Number("world", "deaths", "" + x);
						List<String> put = new ArrayList<>();
						// The four lines come from ks-deaths-line1 to ks-deaths-line4, each given
						// the player, rank and death count.
						for (int i = 1; i <= 4; i++) {
							String line = Tools.transformString(
									plugin.getConfig().getString("ks-deaths-line" + i),
									highestPlayer, x, String.valueOf(best));
							put.add(line);
						}

						Main.transfer(highestPlayer, s, put);

					}
				}
				highestPlayer = null;
			}
		}

	}

	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		if (!enabled) {
			return;
		}
		String msg = event.getMessage();
		if (msg.toLowerCase().startsWith(plugin.getConfig().getString("ks-deaths-command"))) {
			if ((event.getPlayer().hasPermission("leaderheads.ks-deaths"))) {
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
		if (Bukkit.getPluginManager().getPlugin("killStats") == null
				|| !Bukkit.getPluginManager().getPlugin("killStats").isEnabled()) {
			return;

		}
		// The title is read from config again on each call, while onInventoryClick compares
		// against the menutitle cached at construction.
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor
				.translateAlternateColorCodes('&', plugin.getConfig().getString("ks-deaths-menutitle")));

		String highestPlayer = null;
		for (int x = 1; x <= 9; x++) {
			// Each rank is looked up by position in the API, so slot x - 1 shows rank x and ranks
			// without a player leave their slot empty.
			highestPlayer = ksMain.api.getRank_Name("world", "deaths", "" + x);
			if (highestPlayer != null && highestPlayer != "---") {

				String ksdeaths = ksMain.api.getRank_Number("world", "deaths", "" + x);
				SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
				meta.setOwner(highestPlayer);
				meta.setDisplayName("§e#" + x);
				ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
				ArrayList<String> lore = new ArrayList<String>();

				for (int i = 0; i <= 3; i++) {
					String line = Tools.transformString(
							plugin.getConfig().getString("ks-deaths-line" + (i + 1)),
							highestPlayer, x, String.valueOf(ksdeaths));
					lore.add(line);
				}

				meta.setLore(lore);
				stack.setItemMeta(meta);
				inv.setItem(x - 1, stack);

			}

			highestPlayer = null;
		}
		viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1, 1);
		viewer.openInventory(inv);

	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		if (!enabled) {
			return;
		}
		
		// Click locking depends only on the title equal to menutitle, so an inventory with the
		// same title is locked too.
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

				// Sign positions must be stored exactly as "world, 10.0, 64.0, -3.0" style strings
				// under ks-deaths1 to ks-deaths9. Each list containing the sign opens the menu
				// once.
				for (int x = 1; x <= 9; x++) {
					String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX()
							+ ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();

					if (plugin.getConfig().getStringList("ks-deaths" + x).contains(location)) {
						gui(event.getPlayer());
					}
				}

			}
		}

	}

}
