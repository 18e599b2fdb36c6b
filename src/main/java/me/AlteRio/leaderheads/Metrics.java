package me.AlteRio.leaderheads;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * The usage report the plugin sends about itself: its name and version, posted to the address in
 * PluginMetrics/config.yml beside the plugin's data folder. That file is created on first use;
 * "opt-out: true" in it stops the report, and an empty "url" sends nothing anywhere.
 */
public class Metrics {
	// Minutes between two reports.
	private static final int PING_INTERVAL = 15;
	private final Plugin plugin;
	private final YamlConfiguration configuration;

	public Metrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
		File configurationFile = new File(new File(plugin.getDataFolder().getParentFile(), "PluginMetrics"), "config.yml");
		configuration = YamlConfiguration.loadConfiguration(configurationFile);
		configuration.addDefault("opt-out", false);
		configuration.addDefault("url", "");
		configuration.options().copyDefaults(true);
		configuration.save(configurationFile);
	}

	/**
	 * Starts the repeating report off the main thread, the first one at the next tick. Does nothing
	 * and returns false when the server owner opted out.
	 */
	public boolean start() {
		if (configuration.getBoolean("opt-out")) {
			return false;
		}
		Bukkit.getScheduler().scheduleAsyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				postPlugin();
			}
		}, 0L, PING_INTERVAL * 1200L);
		return true;
	}

	/** Posts "plugin=<name>&version=<version>"; a report that fails is dropped. */
	private void postPlugin() {
		try {
			String data = "plugin=" + URLEncoder.encode(plugin.getDescription().getName(), "UTF-8") + "&version="
					+ URLEncoder.encode(plugin.getDescription().getVersion(), "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(configuration.getString("url")).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(data.getBytes(StandardCharsets.UTF_8));
			}
			connection.getResponseCode();
			connection.disconnect();
		} catch (IOException e) {
		}
	}
}
