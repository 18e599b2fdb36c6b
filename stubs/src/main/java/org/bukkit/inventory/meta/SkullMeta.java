package org.bukkit.inventory.meta;

/** Stand-in for Bukkit's SkullMeta: the head's owner. */
public class SkullMeta extends ItemMeta {
	private String owner;

	public String getOwner() {
		return owner;
	}

	public boolean setOwner(String owner) {
		this.owner = owner;
		return true;
	}
}
