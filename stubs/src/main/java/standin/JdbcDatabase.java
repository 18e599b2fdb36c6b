package standin;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-ins' shared base for the SkyWars and WickedSkyWars Database classes: one JDBC connection
 * whose URL, user and password come from the plugin's config.yml (database.url, database.user,
 * database.password), by default an H2 file database in the plugin's data folder. Opening it
 * creates the table skywars_player when missing. Once closed it stays closed.
 */
public class JdbcDatabase {
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS skywars_player ("
			+ "player_name VARCHAR(64) PRIMARY KEY, score INT DEFAULT 0, games_played INT DEFAULT 0, "
			+ "games_won INT DEFAULT 0, kills INT DEFAULT 0, deaths INT DEFAULT 0)";
	private static final int VALID_TIMEOUT_SECONDS = 2;

	private final JavaPlugin plugin;
	private final String url;
	private final String user;
	private final String password;
	private Connection connection;
	private boolean closed;

	/** fileName: the default H2 database's file name in the data folder. */
	protected JdbcDatabase(JavaPlugin plugin, String fileName) {
		this.plugin = plugin;
		FileConfiguration config = plugin.getConfig();
		String h2File = new File(plugin.getDataFolder(), fileName).getAbsolutePath();
		this.url = orDefault(config.getString("database.url"), "jdbc:h2:" + h2File + ";AUTO_SERVER=TRUE");
		this.user = orDefault(config.getString("database.user"), "sa");
		this.password = orDefault(config.getString("database.password"), "");
	}

	private static String orDefault(String value, String def) {
		return value != null ? value : def;
	}

	/** Opens the connection; a failure is logged and retried by checkConnection. */
	public synchronized void connect() {
		try {
			open();
		} catch (SQLException e) {
			plugin.getLogger().severe("Cannot connect to " + url + ": " + e.getMessage());
		}
	}

	private void open() throws SQLException {
		plugin.getDataFolder().mkdirs();
		connection = DriverManager.getConnection(url, user, password);
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(CREATE_TABLE);
		}
	}

	/** True while the connection is open and valid; reopens it when it was lost. */
	public synchronized boolean checkConnection() {
		if (closed) {
			return false;
		}
		try {
			if (connection == null || !connection.isValid(VALID_TIMEOUT_SECONDS)) {
				closeConnection();
				open();
			}
			return true;
		} catch (SQLException e) {
			plugin.getLogger().warning("Database connection lost: " + e.getMessage());
			return false;
		}
	}

	/** The open connection; null when none could be opened. */
	public synchronized Connection getConnection() {
		return connection;
	}

	/** Closes the connection for good (the plugin is being disabled). */
	public synchronized void close() {
		closed = true;
		closeConnection();
	}

	private void closeConnection() {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				plugin.getLogger().warning("Cannot close the database: " + e.getMessage());
			}
			connection = null;
		}
	}
}
