package me.AlteRio.leaderheads;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import vc.pvp.skywars.SkyWars;
import vc.pvp.skywars.database.Database;

/**
 * Reads per-player SkyWars stats from the SkyWars database into maps keyed by player name.
 */
public class SkyWarsAPI {
	// false while a query is running; the readers are synchronized, so other threads wait for it
	static Boolean done = true;

	/*
	 * Method to return a map of every player (name) and their total wins on
	 * SkyWars
	 */
	public static synchronized Map<String, Integer> getAllWins() {
		Map<String, Integer> returnmap = new HashMap<String, Integer>();
		// Returns null, not an empty map, when the query fails or an earlier one never finished,
		// so callers must check for null.
		if(!done) return null;
		done = false;
		Database db = SkyWars.getDB();
		// With no live connection the result is an empty map, not null.
		if (db.checkConnection()) {
			Connection connection = db.getConnection();
			PreparedStatement preparedStatement = null;
			ResultSet result = null;
			// An SQLException ends the read early; the rows read before it are dropped and null is
			// returned, so a failure never gives a partial map.
			try {
				// prepare the statement
				preparedStatement = connection
						.prepareStatement("SELECT player_name, games_won FROM skywars_player");
				result = preparedStatement.executeQuery();
				// A name found in several rows keeps the last row's value; a NULL count reads as
				// 0.
				while (result.next()) {
					// Add the players name and wins to the hashmap
					returnmap.put(result.getString("player_name"),
							result.getInt("games_won"));
				}
			} catch (SQLException e) {
				returnmap = null;
			} finally {
				// The result set is closed before its statement. Close failures are ignored so the
				// flag below is still reset.
				if (result != null) {
					try {
						result.close();
					} catch (SQLException ex) {

					}
				}
				if (preparedStatement != null) {
					try {
						preparedStatement.close();
					} catch (SQLException ex) {
					}
				}
			}
		}
		// Lets the next query start. All five getters share this one flag, so they cannot overlap.
		done = true;
		return returnmap;
	}

	/*
	 * Method to return a map of every player (name) and their total points on
	 * SkyWars
	 */
	public static synchronized Map<String, Integer> getAllScores() {
		Map<String, Integer> returnmap = new HashMap<String, Integer>();
		// Same guard and failure rules as getAllWins; reads the score column.
		if(!done) return null;
		done = false;
		Database db = SkyWars.getDB();
		if (db.checkConnection()) {
			Connection connection = db.getConnection();
			PreparedStatement preparedStatement = null;
			ResultSet result = null;
			try {
				// prepare the statement
				preparedStatement = connection
						.prepareStatement("SELECT player_name, score FROM skywars_player");
				result = preparedStatement.executeQuery();
				while (result.next()) {
					// Add the players name and score to the hashmap
					returnmap.put(result.getString("player_name"),
							result.getInt("score"));
				}
			} catch (SQLException e) {
				returnmap = null;
			} finally {
				if (result != null) {
					try {
						result.close();
					} catch (SQLException ex) {
					}
				}
				if (preparedStatement != null) {
					try {
						preparedStatement.close();
					} catch (SQLException ex) {
					}
				}
			}
		}
		done = true;
		return returnmap;
	}

	/**
	 * Method returns a map of all players on SkyWars and their kills
	 */
	public static synchronized Map<String, Integer> getAllKills() {
		Map<String, Integer> returnmap = new HashMap<String, Integer>();
		// Same guard and failure rules as getAllWins; reads the kills column.
		if(!done) return null;
		done = false;
		Database db = SkyWars.getDB();
		if (db.checkConnection()) {
			Connection connection = db.getConnection();
			PreparedStatement preparedStatement = null;
			ResultSet result = null;
			try {
				// prepare the statement
				preparedStatement = connection
						.prepareStatement("SELECT player_name, kills FROM skywars_player");
				result = preparedStatement.executeQuery();
				while (result.next()) {
					// Add the players name and kills to the hashmap
					returnmap.put(result.getString("player_name"),
							result.getInt("kills"));
				}
			} catch (SQLException e) {
				returnmap = null;
			} finally {
				if (result != null) {
					try {
						result.close();
					} catch (SQLException ex) {
					}
				}
				if (preparedStatement != null) {
					try {
						preparedStatement.close();
					} catch (SQLException ex) {
					}
				}
			}
		}
		done = true;
		return returnmap;
	}

	/*
	 * Method to return a map of every player (name) and their total deaths on
	 * SkyWars
	 */
	public static synchronized Map<String, Integer> getAllDeaths() {
		Map<String, Integer> returnmap = new HashMap<String, Integer>();
		// Same guard and failure rules as getAllWins; reads the deaths column.
		if(!done) return null;
		done = false;
		Database db = SkyWars.getDB();
		if (db.checkConnection()) {
			Connection connection = db.getConnection();
			PreparedStatement preparedStatement = null;
			ResultSet result = null;
			try {
				// prepare the statement
				preparedStatement = connection
						.prepareStatement("SELECT player_name, deaths FROM skywars_player");
				result = preparedStatement.executeQuery();
				while (result.next()) {
					// Add the players name and deaths to the hashmap
					returnmap.put(result.getString("player_name"),
							result.getInt("deaths"));
				}
			} catch (SQLException e) {
				returnmap = null;
			} finally {
				if (result != null) {
					try {
						result.close();
					} catch (SQLException ex) {

					}
				}
				if (preparedStatement != null) {
					try {
						preparedStatement.close();
					} catch (SQLException ex) {
					}
				}
			}
		}
		done = true;
		return returnmap;

	}

	/*
	 * Method returns a map of all players on SkyWars and their games played
	 */
	public static synchronized Map<String, Integer> getAllPlayed() {
		Map<String, Integer> returnmap = new HashMap<String, Integer>();
		// Same guard and failure rules as getAllWins; reads the games_played column.
		if(!done) return null;
		done = false;
		Database db = SkyWars.getDB();
		if (db.checkConnection()) {
			Connection connection = db.getConnection();
			PreparedStatement preparedStatement = null;
			ResultSet result = null;
			try {
				// prepare the statement
				preparedStatement = connection
						.prepareStatement("SELECT player_name, games_played FROM skywars_player");
				result = preparedStatement.executeQuery();
				while (result.next()) {
					// Add the players name and total played to the hashmap
					returnmap.put(result.getString("player_name"),
							result.getInt("games_played"));
				}
			} catch (SQLException e) {
				returnmap = null;
			} finally {
				if (result != null) {
					try {
						result.close();
					} catch (SQLException ex) {
					}
				}

				if (preparedStatement != null) {
					try {
						preparedStatement.close();
					} catch (SQLException ex) {
					}
				}
			}
		}
		done = true;
		return returnmap;
	}

}
