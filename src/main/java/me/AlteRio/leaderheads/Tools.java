package me.AlteRio.leaderheads;

import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Helpers shared by the boards, and the listener that records joining players in players.yml,
 * which the boards ranking listed players read.
 */
public class Tools implements Listener {
	public static Main plugin;

	public Tools(Main plugin) {
		Tools.plugin = plugin;
	}

	/**
	 * Builds one sign or lore line from a "<board>-lineN" template: &amp; colour codes are
	 * translated, %name becomes the player and %amount the amount.
	 */
	public static String transformString(String line, String name, int rank, String amount) {
		return ChatColor.translateAlternateColorCodes('&', line).replace("%name", name).replace("%amount", amount);
	}

	/**
	 * Turns a configured location such as "world, 10.0, 64.0, -5.0" into a Location, or null when
	 * the world is not loaded or the text does not parse.
	 */
	public static Location getLocation(String location) {
		String[] parts = location.split(",");
		if (parts.length != 4) {
			return null;
		}
		World world = Bukkit.getServer().getWorld(parts[0].trim());
		if (world == null) {
			return null;
		}
		try {
			return new Location(world, Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[2].trim()),
					Double.parseDouble(parts[3].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Adds the joining player's id to "players" when it is not there yet, stores the name under
	 * "ids.<id>", and saves players.yml.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		String id = player.getUniqueId().toString();
		List<String> list = Main.playerList.getStringList("players");
		if (!list.contains(id)) {
			list.add(id);
			Main.playerList.set("players", list);
		}
		Main.playerList.set("ids." + id, player.getName());
		try {
			Main.playerList.save(Main.playerFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
