/*
 * The values are fixed at construction, and Query sorts rows by these getters.
 */
package com.github.games647.scoreboardstats.pvpstats;

/** Stand-in for ScoreboardStats' PlayerStats: one player's row, read-only. */
public class PlayerStats {
	private final String playername;
	private final int kills;
	private final int killstreak;
	private final int mobkills;

	public PlayerStats(String playername, int kills, int killstreak, int mobkills) {
		this.playername = playername;
		this.kills = kills;
		this.killstreak = killstreak;
		this.mobkills = mobkills;
	}

	public String getPlayername() {
		return playername;
	}

	public int getKills() {
		return kills;
	}

	public int getKillstreak() {
		return killstreak;
	}

	public int getMobkills() {
		return mobkills;
	}
}
