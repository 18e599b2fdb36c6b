package us.talabrek.ultimateskyblock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

import standin.DataFile;
import us.talabrek.ultimateskyblock.api.IslandLevel;
import us.talabrek.ultimateskyblock.api.uSkyBlockAPI;

/**
 * Stand-in for the uSkyBlock plugin: on enable it reads islands.yml (leader: score) from its data
 * folder. The console command `dev topten` recounts the top ten (highest score first, ties by
 * name); getTopTen returns the last recount, empty before the first.
 */
public class uSkyBlock extends JavaPlugin implements uSkyBlockAPI {
	private static final int TOP = 10;

	private volatile List<IslandLevel> islands = List.of();
	private volatile List<IslandLevel> topTen = List.of();

	@Override
	public void onEnable() {
		List<IslandLevel> read = new ArrayList<>();
		for (Map.Entry<String, Object> entry : DataFile.read(getDataFolder(), "islands.yml").entrySet()) {
			read.add(new IslandLevel(entry.getKey(), DataFile.number(entry.getValue(), 0).doubleValue()));
		}
		islands = List.copyOf(read);
		topTen = List.of();
	}

	@Override
	public boolean onCommand(CommandSender sender, String label, String[] args) {
		if (!label.equalsIgnoreCase("dev") || args.length == 0 || !args[0].equalsIgnoreCase("topten")) {
			return false;
		}
		List<IslandLevel> sorted = new ArrayList<>(islands);
		sorted.sort(Comparator.comparingDouble(IslandLevel::getScore).reversed()
				.thenComparing(IslandLevel::getLeaderName));
		topTen = List.copyOf(sorted.subList(0, Math.min(TOP, sorted.size())));
		return true;
	}

	@Override
	public List<IslandLevel> getTopTen() {
		return topTen;
	}
}
