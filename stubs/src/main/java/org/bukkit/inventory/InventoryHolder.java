package org.bukkit.inventory;

/** Stand-in for Bukkit's InventoryHolder; the plugin's menus have none. */
public interface InventoryHolder {
}
