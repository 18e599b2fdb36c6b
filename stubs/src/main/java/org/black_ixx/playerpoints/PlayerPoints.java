package org.black_ixx.playerpoints;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

import standin.DataFile;

/**
 * Stand-in for the PlayerPoints plugin: on enable it reads points.yml (uuid: points) from its
 * data folder; getAPI() looks the points up.
 */
public class PlayerPoints extends JavaPlugin {
	private volatile PlayerPointsAPI api = new PlayerPointsAPI(Map.of());

	@Override
	public void onEnable() {
		Map<UUID, Integer> points = new HashMap<>();
		for (Map.Entry<String, Object> entry : DataFile.read(getDataFolder(), "points.yml").entrySet()) {
			try {
				points.put(UUID.fromString(entry.getKey()), DataFile.number(entry.getValue(), 0).intValue());
			} catch (IllegalArgumentException e) {
				getLogger().warning("points.yml: not a UUID: " + entry.getKey());
			}
		}
		api = new PlayerPointsAPI(points);
	}

	public PlayerPointsAPI getAPI() {
		return api;
	}
}
