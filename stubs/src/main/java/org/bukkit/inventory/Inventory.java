package org.bukkit.inventory;

/** Stand-in for Bukkit's Inventory: a titled row of item slots. */
public class Inventory {
	private final InventoryHolder holder;
	private final String title;
	private final ItemStack[] items;

	public Inventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.title = title;
		this.items = new ItemStack[size];
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	/**
	 * Stores the given stack itself; CraftBukkit stores a copy.
	 */
	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}
}
