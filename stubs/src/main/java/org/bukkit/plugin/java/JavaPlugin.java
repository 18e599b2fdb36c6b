package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's JavaPlugin. The host creates it, calls init, then setEnabled. config.yml
 * in the data folder is loaded on the first getConfig(). The logger prints "[name] message".
 */
public class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private Logger logger;
	private FileConfiguration config;
	private boolean enabled;

	/** The host's: gives the plugin its server, description, data folder and log output. */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder, final PrintStream out) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		final String prefix = "[" + description.getName() + "] ";
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println(prefix + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	/** The host's: enables (onEnable) or disables (onDisable) the plugin. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	/** A command line dispatched to the server; true when this plugin handled it. */
	public boolean onCommand(CommandSender sender, String label, String[] args) {
		return false;
	}

	public final String getName() {
		return description.getName();
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final PluginDescriptionFile getDescription() {
		return description;
	}

	public final File getDataFolder() {
		return dataFolder;
	}

	public final Logger getLogger() {
		return logger;
	}

	public final Server getServer() {
		return server;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			logger.severe("Could not save config.yml: " + e);
		}
	}
}
