package standin;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-ins' shared helper (no real plugin's class): reads a YAML file, such as a stand-in
 * plugin's data file or a configuration. A missing file means no data; a broken one is reported and read as empty.
 */
public final class DataFile {
	private DataFile() {
	}

	/** The file's top-level mapping, keys as strings (nested mappings too); empty when missing. */
	public static Map<String, Object> read(File dataFolder, String name) {
		File file = new File(dataFolder, name);
		if (!file.isFile()) {
			return Collections.emptyMap();
		}
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			return section(new Yaml().load(reader));
		} catch (IOException | RuntimeException e) {
			System.out.println("Cannot read " + file + ": " + e);
			return Collections.emptyMap();
		}
	}

	/** A nested mapping with string keys; empty when the value is not a mapping. */
	public static Map<String, Object> section(Object value) {
		Map<String, Object> result = new LinkedHashMap<>();
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				Object child = entry.getValue();
				result.put(String.valueOf(entry.getKey()), child instanceof Map ? section(child) : child);
			}
		}
		return result;
	}

	/** The value as a number, or the default when it is not one. */
	public static Number number(Object value, Number def) {
		return value instanceof Number ? (Number) value : def;
	}

	/** A player name as a case-insensitive lookup key. */
	public static String key(String name) {
		return name == null ? null : name.toLowerCase(Locale.ROOT);
	}
}
