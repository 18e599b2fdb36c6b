package com.github.games647.scoreboardstats;

/** Stand-in for ScoreboardStats' Settings: only the number of top-list rows. */
public class Settings {
	/** Set from config.yml `topitems` when the plugin is enabled. */
	static volatile int topitems = ScoreboardStats.DEFAULT_TOPITEMS;

	public static int getTopitems() {
		return topitems;
	}
}
