package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile: name, version and main class of plugin.yml. */
public class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;

	public PluginDescriptionFile(String name, String version, String main) {
		this.name = name;
		this.version = version;
		this.main = main;
	}

	public PluginDescriptionFile(InputStream pluginYml) {
		Map<?, ?> yml = new Yaml().load(pluginYml);
		// A missing key becomes the text "null"; Bukkit throws InvalidDescriptionException
		// instead.
		this.name = String.valueOf(yml.get("name"));
		this.version = String.valueOf(yml.get("version"));
		this.main = String.valueOf(yml.get("main"));
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}
}
