package org.bukkit.material;

import org.bukkit.Material;

/** Stand-in for Bukkit's deprecated MaterialData. */
public class MaterialData {
	/**
	 * No data byte here, unlike Bukkit's MaterialData.
	 */
	private final Material type;

	public MaterialData(Material type) {
		this.type = type;
	}

	public Material getItemType() {
		return type;
	}
}
