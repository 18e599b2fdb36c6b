package com.github.games647.scoreboardstats.pvpstats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the query ScoreboardStats' Database.find(..) returns: ordered by one column
 * (kills, killstreak or mobkills, then by name), cut to the maximum number of rows.
 */
public class Query {
	private final List<PlayerStats> rows;
	private Comparator<PlayerStats> order;
	private int maxRows;

	Query(List<PlayerStats> rows) {
		this.rows = rows;
	}

	/** "<column>", "<column> asc" or "<column> desc". */
	public Query order(String orderBy) {
		String[] words = orderBy.trim().toLowerCase(Locale.ROOT).split("\\s+");
		Comparator<PlayerStats> byColumn;
		switch (words[0]) {
		case "kills":
			byColumn = Comparator.comparingInt(PlayerStats::getKills);
			break;
		case "killstreak":
			byColumn = Comparator.comparingInt(PlayerStats::getKillstreak);
			break;
		case "mobkills":
			byColumn = Comparator.comparingInt(PlayerStats::getMobkills);
			break;
		default:
			throw new IllegalArgumentException("Unknown column: " + words[0]);
		}
		if (words.length > 1 && words[1].equals("desc")) {
			byColumn = byColumn.reversed();
		} else if (words.length > 1 && !words[1].equals("asc")) {
			throw new IllegalArgumentException("Unknown order: " + orderBy);
		}
		order = byColumn.thenComparing(PlayerStats::getPlayername);
		return this;
	}

	/** Names the columns to fetch; here every row is complete anyway, so it changes nothing. */
	public Query select(String columns) {
		return this;
	}

	/** At most this many rows; 0 or less: no limit. */
	public Query setMaxRows(int maxRows) {
		this.maxRows = maxRows;
		return this;
	}

	/** A fetch-size hint; the rows are in memory, so it changes nothing. */
	public Query setBufferFetchSizeHint(int size) {
		return this;
	}

	public List<PlayerStats> findList() {
		List<PlayerStats> result = new ArrayList<>(rows);
		if (order != null) {
			result.sort(order);
		}
		if (maxRows > 0 && result.size() > maxRows) {
			result = result.subList(0, maxRows);
		}
		return new ArrayList<>(result);
	}
}
