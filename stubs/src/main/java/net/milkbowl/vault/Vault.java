package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

import net.milkbowl.vault.economy.Economy;
import standin.DataFile;

/**
 * Stand-in for the Vault plugin: on enable it reads balances.yml (name: balance) from its data
 * folder and registers an Economy provider answering from it (names match ignoring case).
 */
public class Vault extends JavaPlugin {

	@Override
	public void onEnable() {
		final Map<String, Double> balances = new HashMap<>();
		for (Map.Entry<String, Object> entry : DataFile.read(getDataFolder(), "balances.yml").entrySet()) {
			balances.put(DataFile.key(entry.getKey()), DataFile.number(entry.getValue(), 0).doubleValue());
		}
		Economy economy = playerName -> balances.getOrDefault(DataFile.key(playerName), 0.0);
		getServer().getServicesManager().register(Economy.class, economy, this);
	}
}
