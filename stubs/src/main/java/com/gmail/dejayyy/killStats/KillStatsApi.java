package com.gmail.dejayyy.killStats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.DataFile;

/**
 * Stand-in for killStats' rank API: the players of a world ranked by one stat (kills, deaths,
 * streak, ratio), highest first, ties by name. Rank "1" is the top; "---" where nobody holds it.
 */
public class KillStatsApi {
	/** What a rank nobody holds reads as. */
	private static final String NO_ONE = "---";

	/** world: {name: {stat: value}}, as read from stats.yml. */
	private final Map<String, Object> worlds;

	KillStatsApi(Map<String, Object> worlds) {
		this.worlds = worlds;
	}

	/** The name of the player holding the rank, or "---". */
	public String getRank_Name(String world, String stat, String rank) {
		Map.Entry<String, Number> holder = holder(world, stat, rank);
		return holder == null ? NO_ONE : holder.getKey();
	}

	/** The rank holder's stat as text ("12", "1.5"), or "---". */
	public String getRank_Number(String world, String stat, String rank) {
		Map.Entry<String, Number> holder = holder(world, stat, rank);
		return holder == null ? NO_ONE : String.valueOf(holder.getValue());
	}

	private Map.Entry<String, Number> holder(String world, String stat, String rank) {
		if (rank == null) {
			return null;
		}
		int index;
		try {
			index = Integer.parseInt(rank.trim()) - 1;
		} catch (NumberFormatException e) {
			return null;
		}
		List<Map.Entry<String, Number>> ranking = new ArrayList<>();
		for (Map.Entry<String, Object> player : DataFile.section(worlds.get(world)).entrySet()) {
			Object value = DataFile.section(player.getValue()).get(stat);
			if (value instanceof Number) {
				ranking.add(Map.entry(player.getKey(), (Number) value));
			}
		}
		ranking.sort(Comparator.comparing((Map.Entry<String, Number> entry) -> entry.getValue().doubleValue())
				.reversed().thenComparing(Map.Entry::getKey));
		return index >= 0 && index < ranking.size() ? ranking.get(index) : null;
	}
}
