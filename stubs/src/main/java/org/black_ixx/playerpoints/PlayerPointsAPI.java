package org.black_ixx.playerpoints;

import java.util.Map;
import java.util.UUID;

/** Stand-in for PlayerPoints' API: a player's points by UUID. */
public class PlayerPointsAPI {
	private final Map<UUID, Integer> points;

	PlayerPointsAPI(Map<UUID, Integer> points) {
		this.points = Map.copyOf(points);
	}

	/** The player's points; 0 for an unknown player. */
	public int look(UUID playerId) {
		return playerId == null ? 0 : points.getOrDefault(playerId, 0);
	}
}
