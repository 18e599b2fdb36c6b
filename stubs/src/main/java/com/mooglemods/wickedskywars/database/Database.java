package com.mooglemods.wickedskywars.database;

import org.bukkit.plugin.java.JavaPlugin;

import standin.JdbcDatabase;

/**
 * Stand-in for WickedSkyWars' Database: checkConnection() and getConnection(), from
 * standin.JdbcDatabase (default: the H2 file database plugins/WickedSkyWars/wickedskywars).
 */
public class Database extends JdbcDatabase {

	public Database(JavaPlugin plugin) {
		super(plugin, "wickedskywars");
	}
}
