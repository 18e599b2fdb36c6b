package com.mooglemods.wickedskywars;

import org.bukkit.plugin.java.JavaPlugin;

import com.mooglemods.wickedskywars.database.Database;

/**
 * Stand-in for the WickedSkyWars plugin: get() gives the enabled plugin (its data folder holds the flat
 * files player_data/<name>.yml, read by the boards themselves) and getDB() its SQL Database
 * (see standin.JdbcDatabase for the connection settings and the table skywars_player).
 */
public class WickedSkyWars extends JavaPlugin {
	private static volatile WickedSkyWars instance;

	private Database database;

	@Override
	public void onEnable() {
		database = new Database(this);
		database.connect();
		instance = this;
	}

	@Override
	public void onDisable() {
		instance = null;
		database.close();
	}

	/** The enabled plugin, or null. */
	public static WickedSkyWars get() {
		return instance;
	}

	/** The enabled plugin's database, or null. */
	public static Database getDB() {
		WickedSkyWars plugin = instance;
		return plugin == null ? null : plugin.database;
	}
}
