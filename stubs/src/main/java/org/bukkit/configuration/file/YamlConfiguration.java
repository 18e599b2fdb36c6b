package org.bukkit.configuration.file;

import java.io.File;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

import standin.DataFile;

/**
 * Stand-in for Bukkit's YamlConfiguration, reading YAML through standin.DataFile and
 * writing it with SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration {

	/** Loads a file; a missing, empty or broken file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		config.values.putAll(DataFile.read(file.getParentFile(), file.getName()));
		return config;
	}

	@Override
	protected String saveToString(Map<String, Object> root) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return root.isEmpty() ? "" : new Yaml(options).dump(root);
	}
}
