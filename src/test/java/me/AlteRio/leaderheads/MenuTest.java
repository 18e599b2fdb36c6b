/*
 * Drives the balance board's head menu and board commands through console lines and compares the
 * printed output exactly. Steve is op and Alex is not, so the test shows that commands check
 * permission while a sign click does not, and that clicks inside the menu are cancelled.
 */
package me.AlteRio.leaderheads;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The head menu and the board commands, with the balance board as the example. */
class MenuTest {
	/**
	 * This is a format string in which %s and %1$s both take the viewer's name. Steve's 1200.5
	 * shows as $ 1200 and ranks above Alex's 300.
	 */
	private static final String MENU = "[%s] sound: NOTE_PLING\n[%1$s] menu: §bTop Balances\n"
			+ "[%1$s]   slot 0: §e#1 | owner Steve | lore [§b§m==========, §e§lSteve, §a§l$ 1200, §b§m==========]\n"
			+ "[%1$s]   slot 1: §e#2 | owner Alex | lore [§b§m==========, §e§lAlex, §a§l$ 300, §b§m==========]\n";
	private StandInRun run;

	@AfterEach
	void stop() {
		run.stop();
	}

	@Test
	void commandsAndSignClicksOpenTheMenuWhoseClicksAreCancelled() throws Exception {
		run = new StandInRun().write("plugins/Vault/balances.yml", "Steve: 1200.5\nAlex: 300\n")
				.write("plugins/LeaderHeads/config.yml", "balance1: ['world, 10.0, 64.0, 5.0']\nsbs-kills-enabled: false\n")
				.start();
		// Making Steve op lets him run the command, while Alex stays without the permission.
		run.console("join Steve", "join Alex", "op Steve", "setblock world 10 64 5 WALL_SIGN EAST");
		run.updateBoards();

		assertEquals(String.format(MENU, "Steve"), run.console("chat Steve /topbalances"));
		assertEquals("[Steve] click: cancelled\n", run.console("invclick Steve 0"));
		// Right-clicking the board's sign opens the same menu for Alex, who needs no permission
		// for this.
		assertEquals(String.format(MENU, "Alex"), run.console("rightclick Alex world 10 64 5"));

		String refused = "[Alex] message: §cYou don't have permission\n";
		// Each board answers its default command alone, the SkyWars and WickedSkyWars boards too.
		for (String command : new String[] { "/topbalances", "/toprewardvotingvoters", "/topflatskywarsscores",
				"/topflatwickedskywarsscores", "/topsqlskywarskills", "/topsqlwickedskywarskills" }) {
			// Getting a refusal instead of Unknown command shows that each listed command is
			// registered.
			assertEquals(refused, run.console("chat Alex " + command), command);
		}
		// /topkillers belongs to no board, so the server reports it as unknown.
		assertEquals("[Alex] message: Unknown command\n", run.console("chat Alex /topkillers"));
	}
}
