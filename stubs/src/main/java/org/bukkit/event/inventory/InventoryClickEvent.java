package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's InventoryClickEvent: a click on one slot of an open inventory. */
public class InventoryClickEvent extends Event implements Cancellable {
	private final Inventory inventory;
	private final int slot;
	private boolean cancelled;

	public InventoryClickEvent(Inventory inventory, int slot) {
		this.inventory = inventory;
		this.slot = slot;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * A slot outside the array throws here; Bukkit returns null for outside clicks.
	 */
	public ItemStack getCurrentItem() {
		return inventory.getItem(slot);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
