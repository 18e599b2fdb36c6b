package vc.pvp.skywars.database;

import org.bukkit.plugin.java.JavaPlugin;

import standin.JdbcDatabase;

/**
 * Stand-in for SkyWars' Database: checkConnection() and getConnection(), from standin.JdbcDatabase
 * (default: the H2 file database plugins/SkyWars/skywars).
 */
public class Database extends JdbcDatabase {

	public Database(JavaPlugin plugin) {
		super(plugin, "skywars");
	}
}
