package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** Stand-in for Bukkit's ItemFactory: a skull item gets a SkullMeta, anything else an ItemMeta. */
public class ItemFactory {
	public ItemMeta getItemMeta(Material material) {
		return material == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
	}
}
