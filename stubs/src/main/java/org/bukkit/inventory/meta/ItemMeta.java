package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Bukkit's ItemMeta: display name and lore. */
public class ItemMeta {
	private String displayName;
	private List<String> lore;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	/**
	 * Returns the stored list; Bukkit returns a copy.
	 */
	public List<String> getLore() {
		return lore;
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<>(lore);
	}
}
