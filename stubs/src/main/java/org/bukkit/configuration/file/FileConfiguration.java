package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Bukkit's FileConfiguration: values and defaults as nested maps addressed by dotted
 * paths ("ids.<uuid>"). A value missing from the file is read from the defaults; with
 * copyDefaults on, saving writes the missing defaults too and keeps the values already set.
 */
public abstract class FileConfiguration {
	protected final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options() {
		return options;
	}

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	public void set(String path, Object value) {
		put(values, path, value);
	}

	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value != null ? value.toString() : null;
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	/**
	 * Unlike Bukkit, where an explicit def takes the place of the defaults, a value missing here
	 * is looked up in the defaults before def is returned.
	 */
	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public boolean getBoolean(String path) {
		Object value = get(path);
		return value instanceof Boolean && (Boolean) value;
	}

	/** A new list each call; empty when the path holds no list. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		// Any item that is not null is kept through toString, while Bukkit keeps only strings,
		// numbers, booleans and characters.
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				if (item != null) {
					list.add(item.toString());
				}
			}
		}
		return list;
	}

	public void save(File file) throws IOException {
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		Map<String, Object> out = values;
		if (options.copyDefaults()) {
			out = merge(defaults, values);
		}
		Files.write(file.toPath(), saveToString(out).getBytes(StandardCharsets.UTF_8));
	}

	protected abstract String saveToString(Map<String, Object> root);

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> values) {
		Map<String, Object> merged = new LinkedHashMap<>(defaults);
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object def = merged.get(entry.getKey());
			if (def instanceof Map && entry.getValue() instanceof Map) {
				merged.put(entry.getKey(),
						merge((Map<String, Object>) def, (Map<String, Object>) entry.getValue()));
			} else {
				merged.put(entry.getKey(), entry.getValue());
			}
		}
		return merged;
	}

	private static Object find(Map<String, Object> root, String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> root, String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> node = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = node.get(keys[i]);
			if (!(child instanceof Map)) {
				child = new LinkedHashMap<String, Object>();
				node.put(keys[i], child);
			}
			node = (Map<String, Object>) child;
		}
		if (value == null) {
			node.remove(keys[keys.length - 1]);
		} else {
			node.put(keys[keys.length - 1], value);
		}
	}
}
