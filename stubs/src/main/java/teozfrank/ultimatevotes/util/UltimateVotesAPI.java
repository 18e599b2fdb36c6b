package teozfrank.ultimatevotes.util;

import java.util.Map;

import standin.DataFile;

/**
 * Stand-in for UltimateVotes' static API: a player's total and monthly votes, null for a player
 * with no record. Names match ignoring case.
 */
public class UltimateVotesAPI {
	private static volatile Map<String, Integer> total = Map.of();
	private static volatile Map<String, Integer> monthly = Map.of();

	/** The stand-in plugin's: the records it read, by lower-case name. */
	public static void load(Map<String, Integer> totalByName, Map<String, Integer> monthlyByName) {
		total = Map.copyOf(totalByName);
		monthly = Map.copyOf(monthlyByName);
	}

	public static Integer getPlayerTotalVotes(String player) {
		return player == null ? null : total.get(DataFile.key(player));
	}

	public static Integer getPlayerMonthlyVotes(String player) {
		return player == null ? null : monthly.get(DataFile.key(player));
	}
}
