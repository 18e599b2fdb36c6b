/*
 * Enables the plugin on the server from StandInRun and checks what it leaves on disk and in the
 * output. The config and players.yml are read back as files, so the checks see what the plugin
 * saved and not its in-memory state. The usage-report test runs a local HTTP server that records
 * each request body. It then starts the plugin twice, once with PluginMetrics opted out, and
 * counts what arrived.
 */
package me.AlteRio.leaderheads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Enabling the plugin, recording joins, and the usage report. */
class MainTest {
	/**
	 * These are the board prefixes, and each one must get all nine suffixed keys in the saved
	 * config.
	 */
	private static final String[] BOARDS = { "sbs-kills", "sbs-killstreak", "sbs-mobkills", "balance", "gal-votes",
			"iwlevel", "battlelevel", "battlescore", "playerpoints", "ks-kills", "ks-deaths", "ks-streak", "ks-ratio",
			"uv-total", "uv-monthly", "usb-level", "asb-level", "ai-level", "rv-votes", "flat-sw-score",
			"flat-sw-kills", "flat-sw-deaths", "flat-sw-wins", "flat-sw-played", "sql-sw-score", "sql-sw-kills",
			"sql-sw-deaths", "sql-sw-wins", "sql-sw-played", "flat-ws-score", "flat-ws-kills", "flat-ws-deaths",
			"flat-ws-wins", "flat-ws-played", "sql-ws-score", "sql-ws-kills", "sql-ws-deaths", "sql-ws-wins",
			"sql-ws-played" };
	private StandInRun run;

	@AfterEach
	void stop() {
		run.stop();
	}

	@Test
	void enablingWritesEveryDefaultKeepsOwnerValuesAndSchedulesOnlyEnabledBoards() throws Exception {
		// The owner sets a custom balance-line3, disables sbs-kills and still gives it a sign,
		// while stats.yml gives sbs-kills data it could show.
		run = new StandInRun()
				.write("plugins/LeaderHeads/config.yml", "balance-line3: '&6%amount coins'\nsbs-kills-enabled: false\n"
						+ "sbs-kills1: ['world, 10.0, 64.0, 5.0']\n")
				.write("plugins/ScoreboardStats/stats.yml", "Steve: {kills: 10, killstreak: 3, mobkills: 70}\n")
				.start();
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(run.folder, "plugins/LeaderHeads/config.yml"));
		for (String board : BOARDS) {
			for (String key : new String[] { "-enabled", "-gui-enabled", "-update-interval", "-line1", "-line2",
					"-line3", "-line4", "-menutitle", "-command" }) {
				assertNotNull(config.get(board + key), board + key);
			}
		}
		for (String key : new String[] { "no-permission", "debug", "async" }) {
			assertNotNull(config.get(key), key);
		}
		// The default-writing step keeps the owner's value and does not overwrite it.
		assertEquals("&6%amount coins", config.getString("balance-line3"));
		// players.yml is created on enable, before any player joins.
		assertTrue(new File(run.folder, "plugins/LeaderHeads/players.yml").isFile());

		// sbs-kills is disabled and is not launched, while sbs-killstreak is left at its defaults
		// and is launched.
		assertFalse(run.output().contains("Launching the sbs-kills board"));
		assertTrue(run.output().contains("Launching the sbs-killstreak board"));
		run.console("setblock world 10 64 5 WALL_SIGN EAST");
		run.updateBoards();
		// The sign of the disabled board stays empty even though there is stats data.
		assertTrue(run.console("block world 10 64 5").contains("  line 2: \n"));
	}

	@Test
	void aJoinRecordsThePlayerOnce() throws Exception {
		run = new StandInRun().start();
		// Steve joins twice, and the list keeps join order without a second entry for him.
		run.console("join Steve", "join Alex", "join Steve");
		YamlConfiguration players = YamlConfiguration.loadConfiguration(new File(run.folder, "plugins/LeaderHeads/players.yml"));
		String steve = BoardsTest.uuid("Steve");
		assertEquals(List.of(steve, BoardsTest.uuid("Alex")), players.getStringList("players"));
		// ids maps each recorded id back to the player's name.
		assertEquals("Steve", players.getString("ids." + steve));
	}

	@Test
	void theUsageReportReachesTheConfiguredAddressUnlessOptedOut() throws Exception {
		// A copy-on-write list is used because the handler runs on the HTTP server's threads while
		// the test reads the list.
		List<String> reports = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer stats = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stats.createContext("/", exchange -> {
			reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends the 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		stats.start();
		try {
			// The PluginMetrics config points reports at this local server.
			String url = "url: http://127.0.0.1:" + stats.getAddress().getPort() + "/report\n";
			run = new StandInRun().write("plugins/PluginMetrics/config.yml", url).start();
			run.updateBoards();
			// Exactly one report arrives, with a body of the form plugin=LeaderHeads&version=1.0.
			assertEquals(List.of("plugin=LeaderHeads&version=1.0"), reports);
			// The first run is stopped here so the opted-out run starts on its own server, and
			// @AfterEach stops the second one.
			run.stop();

			run = new StandInRun().write("plugins/PluginMetrics/config.yml", url + "opt-out: true\n").start();
			run.updateBoards();
			// The count is still one, so the opted-out run sent nothing.
			assertEquals(1, reports.size());
		} finally {
			// This stops the HTTP server even when an assertion fails.
			stats.stop(0);
		}
	}
}
