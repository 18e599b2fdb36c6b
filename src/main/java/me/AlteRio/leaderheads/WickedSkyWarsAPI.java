/*
 * Reads SkyWars player statistics from the WickedSkyWars database into name-to-number maps, one
 * reader per column of skywars_player: games_won, score, kills, deaths and games_played. Every
 * reader follows the same steps: claim the done flag, check the database connection, select every
 * row, copy each name and value into a HashMap, close the result set and statement, then release
 * the flag. Callers get a filled map, an empty map when the connection check fails, or null when
 * the flag was already taken or the query threw.
 */
package me.AlteRio.leaderheads;

import com.mooglemods.wickedskywars.WickedSkyWars;
import com.mooglemods.wickedskywars.database.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class WickedSkyWarsAPI {
	
	// false while a query is running; the readers are synchronized, so other threads wait for it
	static Boolean done = true;
	
	/**
	 * The five readers share the done flag and wait for each other. Returns an empty map if the
	 * connection check fails, and null after an SQLException.
	 */
	public static synchronized Map<String, Integer> getAllWins() {
    	Map<String, Integer> returnmap = new HashMap<String, Integer>();
    	// Because all five readers synchronize on the class, done is normally true here; it stays
    	// false only if an unchecked exception escaped an earlier call after the flag was set, and
    	// from then on each reader returns null.
    	if(done == true) {
    		done = false;
	        // The database is fetched from WickedSkyWars on every call rather than kept in a
	        // field.
	        Database database = WickedSkyWars.getDB();
	        if (database.checkConnection()) {
	            Connection connection = database.getConnection();
	            PreparedStatement preparedStatement = null;
	            ResultSet result = null;
	
	            try {
	                // No WHERE clause, so the map holds every player row; a player_name appearing
	                // twice keeps the value of the last row read.
	                preparedStatement = connection.prepareStatement("SELECT player_name, games_won FROM skywars_player");
	                result = preparedStatement.executeQuery();
	                while (result.next()) {
	                	returnmap.put(result.getString("player_name"), result.getInt("games_won"));
	                }
	            } catch (SQLException e) {
	                // Rows already copied are dropped; the caller only sees null.
	                returnmap = null;
	            } finally {
	                // Only the result set and statement are closed; the connection obtained above
	                // is not closed here, and close failures are ignored.
	                if (result != null) {
	                    try {
	                        result.close();
	                    } catch (SQLException e) {
	                    }
	                }
	
	                if (preparedStatement != null) {
	                    try {
	                        preparedStatement.close();
	                    } catch (SQLException e) {
	                    }
	                }
	            }
	        }
	        // Reached after both success and an SQLException, so the flag is reopened either way.
	        done = true;
	        return returnmap;
    	}
		return null;
    }
	
	public static synchronized Map<String, Integer> getAllScores() {
		Map<String, Integer> returnmap = new HashMap<String, Integer>();
    	// Same steps as getAllWins, differing only in the column read.
    	if(done == true) {
    		done = false;
	        Database database = WickedSkyWars.getDB();
	        if (database.checkConnection()) {
	            Connection connection = database.getConnection();
	            PreparedStatement preparedStatement = null;
	            ResultSet result = null;
	
	            try {
	                // The score column is read with getInt, and JDBC returns 0 for an SQL NULL, so
	                // a missing score shows as 0.
	                preparedStatement = connection.prepareStatement("SELECT player_name, score FROM skywars_player");
	                result = preparedStatement.executeQuery();
	                while (result.next()) {
	                	returnmap.put(result.getString("player_name"), result.getInt("score"));
	                }
	            } catch (SQLException e) {
	                returnmap = null;
	            } finally {
	                if (result != null) {
	                    try {
	                        result.close();
	                    } catch (SQLException e) {
	                    }
	                }
	
	                if (preparedStatement != null) {
	                    try {
	                        preparedStatement.close();
	                    } catch (SQLException e) {
	                    }
	                }
	            }
	        }
	        done = true;
	        return returnmap;
    	}
		return null;
	}
	
	public static synchronized Map<String, Integer> getAllKills() {
		Map<String, Integer> returnmap = new HashMap<String, Integer>();
    	if(done == true) {
    		done = false;
	        Database database = WickedSkyWars.getDB();
	        // When checkConnection fails the query is skipped, but done is still reset below and
	        // an empty map is returned.
	        if (database.checkConnection()) {
	            Connection connection = database.getConnection();
	            PreparedStatement preparedStatement = null;
	            ResultSet result = null;
	
	            try {
	                preparedStatement = connection.prepareStatement("SELECT player_name, kills FROM skywars_player");
	                result = preparedStatement.executeQuery();
	                while (result.next()) {
	                	// Kills per player_name; a later duplicate name replaces the earlier
	                	// value.
	                	returnmap.put(result.getString("player_name"), result.getInt("kills"));
	                }
	            } catch (SQLException e) {
	                returnmap = null;
	            } finally {
	                if (result != null) {
	                    try {
	                        result.close();
	                    } catch (SQLException e) {
	                    }
	                }
	
	                if (preparedStatement != null) {
	                    try {
	                        preparedStatement.close();
	                    } catch (SQLException e) {
	                    }
	                }
	            }
	        }
	        done = true;
	        return returnmap;
    	}
		return null;
	}
	
	public static synchronized Map<String, Integer> getAllDeaths() {
		Map<String, Integer> returnmap = new HashMap<String, Integer>();
    	if(done == true) {
    		done = false;
	        Database database = WickedSkyWars.getDB();
	        if (database.checkConnection()) {
	            Connection connection = database.getConnection();
	            PreparedStatement preparedStatement = null;
	            ResultSet result = null;
	
	            try {
	                // An empty table yields an empty map, not null, as in the other readers.
	                preparedStatement = connection.prepareStatement("SELECT player_name, deaths FROM skywars_player");
	                result = preparedStatement.executeQuery();
	                while (result.next()) {
	                	returnmap.put(result.getString("player_name"), result.getInt("deaths"));
	                }
	            } catch (SQLException e) {
	                returnmap = null;
	            } finally {
	                if (result != null) {
	                    try {
	                        result.close();
	                    } catch (SQLException e) {
	                    }
	                }
	
	                // Closed after the result set, the reverse of the order in which they were
	                // opened.
	                if (preparedStatement != null) {
	                    try {
	                        preparedStatement.close();
	                    } catch (SQLException e) {
	                    }
	                }
	            }
	        }
	        done = true;
	        return returnmap;
    	}
		return null;
	}
	
	public static synchronized Map<String, Integer> getAllPlayed() {
		Map<String, Integer> returnmap = new HashMap<String, Integer>();
    	if(done == true) {
    		done = false;
	        Database database = WickedSkyWars.getDB();
	        if (database.checkConnection()) {
	            Connection connection = database.getConnection();
	            PreparedStatement preparedStatement = null;
	            ResultSet result = null;
	
	            try {
	                preparedStatement = connection.prepareStatement("SELECT player_name, games_played FROM skywars_player");
	                result = preparedStatement.executeQuery();
	                while (result.next()) {
	                	returnmap.put(result.getString("player_name"), result.getInt("games_played"));
	                }
	            } catch (SQLException e) {
	                // Null here and null from the final return look the same to the caller, which
	                // cannot tell a failed query from a taken flag.
	                returnmap = null;
	            } finally {
	                if (result != null) {
	                    try {
	                        result.close();
	                    } catch (SQLException e) {
	                    }
	                }
	
	                if (preparedStatement != null) {
	                    try {
	                        preparedStatement.close();
	                    } catch (SQLException e) {
	                    }
	                }
	            }
	        }
	        // Reset before returning so the next reader can claim the flag.
	        done = true;
	        return returnmap;
    	}
		// Reached only when done was false at entry; no query runs.
		return null;
	}

}
