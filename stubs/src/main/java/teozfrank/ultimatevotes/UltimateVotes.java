package teozfrank.ultimatevotes;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

import standin.DataFile;
import teozfrank.ultimatevotes.util.UltimateVotesAPI;

/**
 * Stand-in for the UltimateVotes plugin: on enable it reads votes.yml (name: {total, monthly})
 * from its data folder and hands the records to UltimateVotesAPI; on disable they are gone.
 */
public class UltimateVotes extends JavaPlugin {

	@Override
	public void onEnable() {
		Map<String, Integer> total = new HashMap<>();
		Map<String, Integer> monthly = new HashMap<>();
		for (Map.Entry<String, Object> entry : DataFile.read(getDataFolder(), "votes.yml").entrySet()) {
			Map<String, Object> record = DataFile.section(entry.getValue());
			total.put(DataFile.key(entry.getKey()), DataFile.number(record.get("total"), 0).intValue());
			monthly.put(DataFile.key(entry.getKey()), DataFile.number(record.get("monthly"), 0).intValue());
		}
		UltimateVotesAPI.load(total, monthly);
	}

	@Override
	public void onDisable() {
		UltimateVotesAPI.load(Map.of(), Map.of());
	}
}
