package us.talabrek.ultimateskyblock.api;

import java.util.List;

/** Stand-in for uSkyBlock's API: only the top-ten list the boards read. */
public interface uSkyBlockAPI {
	/** The islands of the last top-ten recount, highest score first. */
	List<IslandLevel> getTopTen();
}
