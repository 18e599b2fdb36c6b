package me.AlteRio.leaderheads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** What a board leaves alone. */
class ErrorPathsTest {
	/**
	 * Each test builds a fresh run, and stop() shuts its server after every test.
	 */
	private StandInRun run;

	@AfterEach
	void stop() {
		run.stop();
	}

	@Test
	void aBoardWhoseSourcePluginIsGoneLeavesItsSignsAlone() throws Exception {
		run = new StandInRun().write("plugins/ScoreboardStats/stats.yml", "Steve: {kills: 10, killstreak: 3, mobkills: 7}\n")
				.write("plugins/LeaderHeads/config.yml", "sbs-kills1: ['world, 10.0, 64.0, 5.0']\n").start();
		((JavaPlugin) run.server.getPluginManager().getPlugin("ScoreboardStats")).setEnabled(false);
		// The sign is placed only after ScoreboardStats is disabled, so any text on it would have
		// to come from the update.
		run.console("setblock world 10 64 5 WALL_SIGN EAST");
		run.updateBoards();
		assertTrue(run.console("block world 10 64 5").contains("  line 2: \n"));
	}

	@Test
	void locationsInUnknownWorldsNotParsingOrWithoutAWallSignAreSkipped() throws Exception {
		// There are five locations: an unknown world, an x that does not parse, a stone block, a
		// sign post, and the one wall sign.
		run = new StandInRun().write("plugins/Vault/balances.yml", "Steve: 1200\n")
				.write("plugins/LeaderHeads/config.yml", "balance1: ['nowhere, 10.0, 64.0, 5.0', 'world, ten, 64.0, 5.0', "
						+ "'world, 30.0, 64.0, 5.0', 'world, 40.0, 64.0, 5.0', 'world, 10.0, 64.0, 5.0']\n")
				.start();
		run.console("join Steve", "setblock world 30 64 5 STONE", "setblock world 40 64 5 SIGN_POST",
				"setblock world 10 64 5 WALL_SIGN EAST");
		run.updateBoards();
		// Apart from Steve's own lines, the update prints nothing, so the bad locations are
		// skipped without any logged output.
		assertEquals("", run.output().replaceAll("(?m)^\\[Steve\\].*\n", ""));
		// The stone block stays stone and is not turned into a sign.
		assertEquals("block world 30 64 5: STONE\n", run.console("block world 30 64 5"));
		assertTrue(run.console("block world 40 64 5").contains("  line 2: \n"));
		// Only the valid wall sign gets the top name, in the §e§l format.
		assertTrue(run.console("block world 10 64 5").contains("  line 2: §e§lSteve\n"));
	}
}
