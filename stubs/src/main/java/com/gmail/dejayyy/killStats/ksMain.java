package com.gmail.dejayyy.killStats;

import org.bukkit.plugin.java.JavaPlugin;

import standin.DataFile;

/**
 * Stand-in for the killStats plugin: on enable it reads stats.yml
 * (world: {name: {kills, deaths, streak, ratio}}) from its data folder and publishes its ranks as
 * ksMain.api.
 */
public class ksMain extends JavaPlugin {
	/** The enabled plugin's ranks; null before it is enabled. */
	public static KillStatsApi api;

	@Override
	public void onEnable() {
		api = new KillStatsApi(DataFile.read(getDataFolder(), "stats.yml"));
	}
}
