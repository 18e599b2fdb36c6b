package com.github.games647.scoreboardstats.pvpstats;

import java.util.List;

/**
 * Stand-in for ScoreboardStats' Database: the players' stats rows, queried with find(..).
 * There is an instance only while the ScoreboardStats stand-in plugin is enabled.
 */
public class Database {
	private static volatile Database instance;

	private final List<PlayerStats> rows;

	private Database(List<PlayerStats> rows) {
		this.rows = List.copyOf(rows);
	}

	/** The open database, or null while ScoreboardStats is not enabled. */
	public static Database getDatabaseInstance() {
		return instance;
	}

	/** The stand-in plugin's: opens the database over the rows it read. */
	public static void open(List<PlayerStats> rows) {
		instance = new Database(rows);
	}

	/** The stand-in plugin's: closes the database. */
	public static void close() {
		instance = null;
	}

	/** A query over every row. */
	public Query find(Class<PlayerStats> type) {
		return new Query(rows);
	}
}
