package com.github.games647.scoreboardstats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

import com.github.games647.scoreboardstats.pvpstats.Database;
import com.github.games647.scoreboardstats.pvpstats.PlayerStats;

import standin.DataFile;

/**
 * Stand-in for the ScoreboardStats plugin: on enable it reads `topitems` from its config.yml and
 * the players' stats from stats.yml (name: {kills, killstreak, mobkills}), and opens the Database
 * over them; on disable the Database is gone again.
 */
public class ScoreboardStats extends JavaPlugin {
	static final int DEFAULT_TOPITEMS = 9;

	@Override
	public void onEnable() {
		Settings.topitems = getConfig().getInt("topitems", DEFAULT_TOPITEMS);
		List<PlayerStats> rows = new ArrayList<>();
		for (Map.Entry<String, Object> entry : DataFile.read(getDataFolder(), "stats.yml").entrySet()) {
			Map<String, Object> stats = DataFile.section(entry.getValue());
			rows.add(new PlayerStats(entry.getKey(), DataFile.number(stats.get("kills"), 0).intValue(),
					DataFile.number(stats.get("killstreak"), 0).intValue(),
					DataFile.number(stats.get("mobkills"), 0).intValue()));
		}
		Database.open(rows);
	}

	@Override
	public void onDisable() {
		Database.close();
	}
}
