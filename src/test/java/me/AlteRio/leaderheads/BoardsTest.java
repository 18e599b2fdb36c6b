/*
 * Runs every leaderboard end to end through a StandInRun: each test seeds the source plugin's
 * data, and assertBoard writes a LeaderHeads config with two rank locations, starts the server,
 * joins Steve and Alex, builds a sign and two heads per rank and calls updateBoards. It then
 * compares the console dump of each sign and head with the expected name and amount. A few tests
 * also change the data afterwards and check through the chat command that the menu shrinks to one
 * head. Each test assigns run itself, and stop() ends it afterwards.
 */
package me.AlteRio.leaderheads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Each board, as the server runs it: the source plugin's data for Steve and Alex, a wall sign for
 * rank 1 and one for rank 2, each with a head on the block it hangs on and one above it.
 */
class BoardsTest {
	/**
	 * Set by the test or its helper before assertBoard, which starts it; stop() needs it non-null,
	 * and every test here assigns it.
	 */
	private StandInRun run;

	/**
	 * Lets assertBoard take a step that may throw, such as an SQL insert, and run it after the
	 * server has started.
	 */
	interface Step {
		void run() throws Exception;
	}

	@AfterEach
	void stop() {
		run.stop();
	}

	/**
	 * The same name always gives the same name-based id, so files keyed by id can be written
	 * before the player ever joins.
	 */
	static String uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	/** Shows the board, then checks each rank's sign lines and both of its heads. */
	private void assertBoard(String board, Step afterStart, String first, String firstAmount, String second,
			String secondAmount) throws Exception {
		// Only rank keys 1 and 2 are set; the locations use the "world, x, y, z" form that
		// Tools.getLocation splits on commas, and write returns the run, so start() chains on.
		run.write("plugins/LeaderHeads/config.yml",
				board + "1: ['world, 10.0, 64.0, 5.0']\n" + board + "2: ['world, 20.0, 64.0, 5.0']\n").start();
		// Runs after start() because the source plugin's database or data is only live once the
		// server is up.
		afterStart.run();
		// Joining puts both ids and names into players.yml through Tools.onPlayerJoin, which
		// boards that rank listed players read.
		run.console("join Steve", "join Alex");
		for (int x : new int[] { 10, 20 }) {
			// For x = 10 this places the sign at 10 64 5 facing east, stone at 11 64 5 and skulls
			// at 11 65 5 and 10 65 5.
			run.console("setblock world " + x + " 64 5 WALL_SIGN EAST", "setblock world " + (x + 1) + " 64 5 STONE",
					"setblock world " + (x + 1) + " 65 5 SKULL", "setblock world " + x + " 65 5 SKULL");
		}
		// Called after the blocks exist, so the boards write into the sign and heads just placed.
		run.updateBoards();
		assertRank(10, first, firstAmount);
		assertRank(20, second, secondAmount);
	}

	private void assertRank(int x, String name, String amount) {
		assertEquals("block world " + x + " 64 5: WALL_SIGN\n  line 1: §b§m==========\n  line 2: §e§l" + name
				+ "\n  line 3: " + amount + "\n  line 4: §b§m==========\n", run.console("block world " + x + " 64 5"));
		// Both heads of a rank must name the same player as its sign.
		String head = ": SKULL\n  skull: PLAYER, owner " + name + "\n";
		assertEquals("block world " + (x + 1) + " 65 5" + head, run.console("block world " + (x + 1) + " 65 5"));
		assertEquals("block world " + x + " 65 5" + head, run.console("block world " + x + " 65 5"));
	}

	/**
	 * For boards whose data is complete before start, so the extra step does nothing.
	 */
	private void assertBoard(String board, String first, String firstAmount, String second, String secondAmount)
			throws Exception {
		assertBoard(board, () -> {
		}, first, firstAmount, second, secondAmount);
	}

	/** Alex drops out of the source's data; after the board's next update its menu lists Steve alone. */
	private void assertMenuDropsAlex(String command, Step dropAlex) throws Exception {
		// Changes the data first, so the ticks below give the board's own scheduled update a
		// chance to see it.
		dropAlex.run();
		// The default update interval, 30 seconds, is 600 ticks.
		for (int tick = 0; tick < 600; tick++) {
			run.server.tick();
		}
		run.updateBoards();
		// Steve is opped so the permission check passes and the chat command opens the menu
		// instead of the no-permission message.
		String menu = run.console("op Steve", "chat Steve " + command);
		// Keeps only the last menu printout, since the console output may hold earlier ones.
		menu = menu.substring(menu.lastIndexOf("menu: "));
		// Rank x goes into slot x - 1, so Steve alone at slot 0 and no "slot 1:" means rank 2 is
		// gone.
		assertTrue(menu.contains("slot 0: §e#1 | owner Steve |"), menu);
		assertFalse(menu.contains("slot 1:"), menu);
	}

	/** The source plugin is disabled and enabled again, and so reads its data file anew. */
	private void reload(String plugin) {
		JavaPlugin source = (JavaPlugin) run.server.getPluginManager().getPlugin(plugin);
		// Disabling then enabling makes the source re-read its file, as the doc above says.
		source.setEnabled(false);
		source.setEnabled(true);
	}

	private void scoreboardStats() throws Exception {
		run = new StandInRun().write("plugins/ScoreboardStats/stats.yml",
				"Steve: {kills: 10, killstreak: 3, mobkills: 70}\nAlex: {kills: 40, killstreak: 8, mobkills: 20}\n");
	}

	@Test
	void sbsKills() throws Exception {
		scoreboardStats();
		// Alex's 40 kills beat Steve's 10, so Alex is rank 1.
		assertBoard("sbs-kills", "Alex", "§a§l40 kills", "Steve", "§a§l10 kills");
	}

	@Test
	void sbsKillstreak() throws Exception {
		scoreboardStats();
		assertBoard("sbs-killstreak", "Alex", "§a§l8 kills", "Steve", "§a§l3 kills");
	}

	@Test
	void sbsMobkillsShowsMobKills() throws Exception {
		scoreboardStats();
		// The mob kill counts reverse the order: Steve 70, Alex 20.
		assertBoard("sbs-mobkills", "Steve", "§a§l70 kills", "Alex", "§a§l20 kills");
	}

	@Test
	void balance() throws Exception {
		run = new StandInRun().write("plugins/Vault/balances.yml", "Steve: 1200.5\nAlex: 300\n");
		// The expected amount drops the fraction: 1200.5 shows as "$ 1200".
		assertBoard("balance", "Steve", "§a§l$ 1200", "Alex", "§a§l$ 300");
	}

	@Test
	void galVotesNamesAVoterMissingFromPlayersYmlWithOwnVotes() throws Exception {
		// notch has not joined; in the map alex and steve come before notch.
		run = new StandInRun().write("plugins/GAListener/votes.yml", "steve: 30\nalex: 10\nnotch: 50\n");
		// Votes rank notch 50, steve 30, alex 10; notch is shown as spelled in the file, Steve
		// with the name he joined with.
		assertBoard("gal-votes", "notch", "§a§l50 votes", "Steve", "§a§l30 votes");
	}

	@Test
	void iwlevelRanksDistinctPlayers() throws Exception {
		run = new StandInRun().write("plugins/IslandWorld/islands.yml", "Steve: 40\nAlex: 25\n");
		assertBoard("iwlevel", "Steve", "§a§llevel 40", "Alex", "§a§llevel 25");
		assertMenuDropsAlex("/topisland", () -> {
			run.write("plugins/IslandWorld/islands.yml", "Steve: 40\n");
			reload("IslandWorld");
		});
	}

	private void battleLevels() throws Exception {
		run = new StandInRun().write("plugins/BattleLevels/players.yml",
				"Steve: {level: 12, score: 80.5}\nAlex: {level: 30, score: 20.25}\n");
	}

	@Test
	void battlelevel() throws Exception {
		battleLevels();
		assertBoard("battlelevel", "Alex", "§a§lLevel 30", "Steve", "§a§lLevel 12");
	}

	@Test
	void battlescore() throws Exception {
		battleLevels();
		// Scores keep their decimals, 80.5 and 20.25, unlike balance.
		assertBoard("battlescore", "Steve", "§a§l80.5", "Alex", "§a§l20.25");
	}

	@Test
	void playerpoints() throws Exception {
		// PlayerPoints data is keyed by id, so the board must map ids back to names.
		run = new StandInRun().write("plugins/PlayerPoints/points.yml",
				uuid("Steve") + ": 500\n" + uuid("Alex") + ": 700\n");
		assertBoard("playerpoints", "Alex", "§a§l700 points", "Steve", "§a§l500 points");
	}

	private void killStats() throws Exception {
		// Stats sit under "world", the only world the ks boards query.
		run = new StandInRun().write("plugins/killStats/stats.yml",
				"world:\n  Steve: {kills: 40, deaths: 5, streak: 3, ratio: 8.0}\n"
						+ "  Alex: {kills: 25, deaths: 9, streak: 7, ratio: 2.78}\n");
	}

	@Test
	void ksKills() throws Exception {
		killStats();
		assertBoard("ks-kills", "Steve", "§a§l40 kills", "Alex", "§a§l25 kills");
	}

	@Test
	void ksDeaths() throws Exception {
		killStats();
		assertBoard("ks-deaths", "Alex", "§a§l9 deaths", "Steve", "§a§l5 deaths");
	}

	@Test
	void ksStreak() throws Exception {
		killStats();
		// Streak 7 beats 3; the template suffix is "kills" here too.
		assertBoard("ks-streak", "Alex", "§a§l7 kills", "Steve", "§a§l3 kills");
	}

	@Test
	void ksRatio() throws Exception {
		killStats();
		// The ratio is shown exactly as the API string, "8.0" and "2.78".
		assertBoard("ks-ratio", "Steve", "§a§lRatio 8.0", "Alex", "§a§lRatio 2.78");
	}

	private void ultimateVotes() throws Exception {
		run = new StandInRun().write("plugins/UltimateVotes/votes.yml",
				"Steve: {total: 40, monthly: 5}\nAlex: {total: 25, monthly: 9}\n");
	}

	@Test
	void uvTotalRanksDistinctPlayers() throws Exception {
		ultimateVotes();
		assertBoard("uv-total", "Steve", "§a§l40 votes", "Alex", "§a§l25 votes");
	}

	@Test
	void uvMonthlyRanksDistinctPlayers() throws Exception {
		ultimateVotes();
		assertBoard("uv-monthly", "Alex", "§a§l9 votes", "Steve", "§a§l5 votes");
		// Alex's monthly count falls to 0, and the menu must then leave him out.
		assertMenuDropsAlex("/topultimatevotersmonthly", () -> {
			run.write("plugins/UltimateVotes/votes.yml", "Steve: {total: 40, monthly: 5}\nAlex: {total: 25, monthly: 0}\n");
			reload("UltimateVotes");
		});
	}

	@Test
	void usbLevel() throws Exception {
		run = new StandInRun().write("plugins/uSkyBlock/islands.yml", "Steve: 42.0\nAlex: 17.5\n");
		assertBoard("usb-level", "Steve", "§a§l42.0", "Alex", "§a§l17.5");
	}

	private void islandPlayers(String plugin) throws Exception {
		// Alex is in a team led by himself, Steve has none; both must still rank by islandLevel,
		// 50 over 20.
		run = new StandInRun()
				.write("plugins/" + plugin + "/players/" + uuid("Steve") + ".yml",
						"playerName: Steve\nislandLevel: 20\nhasTeam: false\n")
				.write("plugins/" + plugin + "/players/" + uuid("Alex") + ".yml",
						"playerName: Alex\nislandLevel: 50\nhasTeam: true\nteamLeader: " + uuid("Alex") + "\n");
	}

	@Test
	void asbLevel() throws Exception {
		islandPlayers("ASkyBlock");
		assertBoard("asb-level", "Alex", "§a§lLevel 50", "Steve", "§a§lLevel 20");
	}

	@Test
	void aiLevel() throws Exception {
		islandPlayers("AcidIsland");
		assertBoard("ai-level", "Alex", "§a§lLevel 50", "Steve", "§a§lLevel 20");
	}

	@Test
	void rvVotes() throws Exception {
		run = new StandInRun().write("plugins/RewardVoting/voters.yml", "playervotes: {steve: 12, alex: 30}\n");
		assertBoard("rv-votes", "Alex", "§a§l30 votes", "Steve", "§a§l12 votes");
		// No reload here: the board must pick up the rewritten file on its own update.
		assertMenuDropsAlex("/toprewardvotingvoters",
				() -> run.write("plugins/RewardVoting/voters.yml", "playervotes: {steve: 12}\n"));
	}

	private void flat(String plugin) throws Exception {
		run = new StandInRun()
				.write("plugins/" + plugin + "/player_data/Steve.yml", "score: 90\nkills: 4\ndeaths: 8\nwins: 6\nplayed: 7\n")
				.write("plugins/" + plugin + "/player_data/Alex.yml", "score: 35\nkills: 12\ndeaths: 2\nwins: 3\nplayed: 9\n");
	}

	@Test
	void flatSwScore() throws Exception {
		flat("SkyWars");
		assertBoard("flat-sw-score", "Steve", "§a§l90 points", "Alex", "§a§l35 points");
	}

	@Test
	void flatSwKills() throws Exception {
		flat("SkyWars");
		assertBoard("flat-sw-kills", "Alex", "§a§l12 kills", "Steve", "§a§l4 kills");
	}

	@Test
	void flatSwDeaths() throws Exception {
		flat("SkyWars");
		assertBoard("flat-sw-deaths", "Steve", "§a§l8 deaths", "Alex", "§a§l2 deaths");
	}

	@Test
	void flatSwWins() throws Exception {
		flat("SkyWars");
		assertBoard("flat-sw-wins", "Steve", "§a§l6 wins", "Alex", "§a§l3 wins");
	}

	@Test
	void flatSwPlayed() throws Exception {
		flat("SkyWars");
		assertBoard("flat-sw-played", "Alex", "§a§l9 games", "Steve", "§a§l7 games");
	}

	@Test
	void flatWsScore() throws Exception {
		flat("WickedSkyWars");
		assertBoard("flat-ws-score", "Steve", "§a§l90 points", "Alex", "§a§l35 points");
	}

	@Test
	void flatWsKills() throws Exception {
		flat("WickedSkyWars");
		assertBoard("flat-ws-kills", "Alex", "§a§l12 kills", "Steve", "§a§l4 kills");
	}

	@Test
	void flatWsDeaths() throws Exception {
		flat("WickedSkyWars");
		assertBoard("flat-ws-deaths", "Steve", "§a§l8 deaths", "Alex", "§a§l2 deaths");
	}

	@Test
	void flatWsWins() throws Exception {
		flat("WickedSkyWars");
		assertBoard("flat-ws-wins", "Steve", "§a§l6 wins", "Alex", "§a§l3 wins");
	}

	@Test
	void flatWsPlayed() throws Exception {
		flat("WickedSkyWars");
		assertBoard("flat-ws-played", "Alex", "§a§l9 games", "Steve", "§a§l7 games");
	}

	/** Steve and Alex as rows of the skywars_player table. */
	private static void rows(Connection connection) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			// Same numbers as the flat files, so the sql and flat boards expect identical results.
			statement.executeUpdate("INSERT INTO skywars_player (player_name, score, games_played, games_won, kills, deaths)"
					+ " VALUES ('Steve', 90, 7, 6, 4, 8), ('Alex', 35, 9, 3, 12, 2)");
		}
	}

	private void sqlSw(String board, String first, String firstAmount, String second, String secondAmount)
			throws Exception {
		run = new StandInRun();
		// The rows are inserted in the afterStart step, through the connection the SkyWars plugin
		// exposes once started.
		assertBoard(board, () -> rows(vc.pvp.skywars.SkyWars.getDB().getConnection()), first, firstAmount, second,
				secondAmount);
	}

	private void sqlWs(String board, String first, String firstAmount, String second, String secondAmount)
			throws Exception {
		run = new StandInRun();
		assertBoard(board, () -> rows(com.mooglemods.wickedskywars.WickedSkyWars.getDB().getConnection()), first,
				firstAmount, second, secondAmount);
	}

	@Test
	void sqlSwScore() throws Exception {
		sqlSw("sql-sw-score", "Steve", "§a§l90 points", "Alex", "§a§l35 points");
	}

	@Test
	void sqlSwKills() throws Exception {
		sqlSw("sql-sw-kills", "Alex", "§a§l12 kills", "Steve", "§a§l4 kills");
	}

	@Test
	void sqlSwDeaths() throws Exception {
		sqlSw("sql-sw-deaths", "Steve", "§a§l8 deaths", "Alex", "§a§l2 deaths");
	}

	@Test
	void sqlSwWins() throws Exception {
		sqlSw("sql-sw-wins", "Steve", "§a§l6 wins", "Alex", "§a§l3 wins");
	}

	@Test
	void sqlSwPlayed() throws Exception {
		sqlSw("sql-sw-played", "Alex", "§a§l9 games", "Steve", "§a§l7 games");
	}

	@Test
	void sqlWsScore() throws Exception {
		sqlWs("sql-ws-score", "Steve", "§a§l90 points", "Alex", "§a§l35 points");
	}

	@Test
	void sqlWsKills() throws Exception {
		sqlWs("sql-ws-kills", "Alex", "§a§l12 kills", "Steve", "§a§l4 kills");
	}

	@Test
	void sqlWsDeaths() throws Exception {
		sqlWs("sql-ws-deaths", "Steve", "§a§l8 deaths", "Alex", "§a§l2 deaths");
	}

	@Test
	void sqlWsWins() throws Exception {
		sqlWs("sql-ws-wins", "Steve", "§a§l6 wins", "Alex", "§a§l3 wins");
	}

	@Test
	void sqlWsPlayed() throws Exception {
		sqlWs("sql-ws-played", "Alex", "§a§l9 games", "Steve", "§a§l7 games");
	}
}
