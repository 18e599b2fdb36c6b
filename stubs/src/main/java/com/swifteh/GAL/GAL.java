package com.swifteh.GAL;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

import standin.DataFile;

/**
 * Stand-in for the GAListener plugin: on enable it reads votes.yml (name: votes) from its data
 * folder into voteTotals, keyed by lower-case name, and becomes GAL.p.
 */
public class GAL extends JavaPlugin {
	/** The enabled plugin; null before it is enabled. */
	public static GAL p;

	/** Each player's vote total by lower-case name. */
	public Map<String, Integer> voteTotals = new ConcurrentHashMap<>();

	@Override
	public void onEnable() {
		voteTotals.clear();
		for (Map.Entry<String, Object> entry : DataFile.read(getDataFolder(), "votes.yml").entrySet()) {
			voteTotals.put(DataFile.key(entry.getKey()), DataFile.number(entry.getValue(), 0).intValue());
		}
		p = this;
	}
}
