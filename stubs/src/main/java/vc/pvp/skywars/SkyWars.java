package vc.pvp.skywars;

import org.bukkit.plugin.java.JavaPlugin;

import vc.pvp.skywars.database.Database;

/**
 * Stand-in for the SkyWars plugin: get() gives the enabled plugin (its data folder holds the flat
 * files player_data/<name>.yml, read by the boards themselves) and getDB() its SQL Database
 * (see standin.JdbcDatabase for the connection settings and the table skywars_player).
 */
public class SkyWars extends JavaPlugin {
	private static volatile SkyWars instance;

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
	public static SkyWars get() {
		return instance;
	}

	/** The enabled plugin's database, or null. */
	public static Database getDB() {
		SkyWars plugin = instance;
		return plugin == null ? null : plugin.database;
	}
}
