package me.AlteRio.battlelevels;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for BattleLevels' LevelAPI: every player's level and score, each call a new map the
 * caller may change. Empty while the BattleLevels stand-in is not enabled.
 */
public class LevelAPI {
	/** Set by the BattleLevels stand-in when it is enabled. */
	static volatile Map<String, Integer> levels = Map.of();
	static volatile Map<String, Double> scores = Map.of();

	public static Map<String, Integer> getAllLevels() {
		return new HashMap<>(levels);
	}

	public static Map<String, Double> getAllScores() {
		return new HashMap<>(scores);
	}
}
