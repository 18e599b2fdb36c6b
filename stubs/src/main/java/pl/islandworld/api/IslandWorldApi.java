package pl.islandworld.api;

import java.util.Map;

import standin.DataFile;

/**
 * Stand-in for IslandWorld's static API: whether a player owns an island and its points.
 * Owner names match ignoring case.
 */
public class IslandWorldApi {
	/** Points by lower-case owner name. */
	private static volatile Map<String, Integer> islands = Map.of();

	/** The stand-in plugin's: the islands it read (lower-case owner: points). */
	public static void load(Map<String, Integer> byOwner) {
		islands = Map.copyOf(byOwner);
	}

	public static boolean haveIsland(String player) {
		return player != null && islands.containsKey(DataFile.key(player));
	}

	/**
	 * The points of the player's island, 0 without one. The two flags are accepted but do not
	 * change the answer here: each owner has one point total in islands.yml.
	 */
	public static int getPoints(String player, boolean flag1, boolean flag2) {
		return player == null ? 0 : islands.getOrDefault(DataFile.key(player), 0);
	}
}
