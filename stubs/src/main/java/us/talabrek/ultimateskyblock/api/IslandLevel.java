package us.talabrek.ultimateskyblock.api;

/** Stand-in for uSkyBlock's IslandLevel: one island's leader and score in the top ten. */
public class IslandLevel {
	private final String leaderName;
	private final double score;

	public IslandLevel(String leaderName, double score) {
		this.leaderName = leaderName;
		this.score = score;
	}

	public String getLeaderName() {
		return leaderName;
	}

	public double getScore() {
		return score;
	}
}
