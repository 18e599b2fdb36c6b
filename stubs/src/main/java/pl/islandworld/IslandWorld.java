package pl.islandworld;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

import pl.islandworld.api.IslandWorldApi;
import standin.DataFile;

/**
 * Stand-in for the IslandWorld plugin: on enable it reads islands.yml (owner: points) from its
 * data folder and hands the islands to IslandWorldApi; on disable they are gone.
 */
public class IslandWorld extends JavaPlugin {

	@Override
	public void onEnable() {
		Map<String, Integer> islands = new HashMap<>();
		for (Map.Entry<String, Object> entry : DataFile.read(getDataFolder(), "islands.yml").entrySet()) {
			islands.put(DataFile.key(entry.getKey()), DataFile.number(entry.getValue(), 0).intValue());
		}
		IslandWorldApi.load(islands);
	}

	@Override
	public void onDisable() {
		IslandWorldApi.load(Map.of());
	}
}
