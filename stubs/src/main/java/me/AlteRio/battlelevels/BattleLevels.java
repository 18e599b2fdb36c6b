package me.AlteRio.battlelevels;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

import standin.DataFile;

/**
 * Stand-in for the BattleLevels plugin: on enable it reads players.yml (name: {level, score})
 * from its data folder for LevelAPI; on disable LevelAPI has no players again.
 */
public class BattleLevels extends JavaPlugin {

	@Override
	public void onEnable() {
		Map<String, Integer> levels = new HashMap<>();
		Map<String, Double> scores = new HashMap<>();
		for (Map.Entry<String, Object> entry : DataFile.read(getDataFolder(), "players.yml").entrySet()) {
			Map<String, Object> player = DataFile.section(entry.getValue());
			if (player.get("level") instanceof Number) {
				levels.put(entry.getKey(), ((Number) player.get("level")).intValue());
			}
			if (player.get("score") instanceof Number) {
				scores.put(entry.getKey(), ((Number) player.get("score")).doubleValue());
			}
		}
		LevelAPI.levels = Map.copyOf(levels);
		LevelAPI.scores = Map.copyOf(scores);
	}

	@Override
	public void onDisable() {
		LevelAPI.levels = Map.of();
		LevelAPI.scores = Map.of();
	}
}
