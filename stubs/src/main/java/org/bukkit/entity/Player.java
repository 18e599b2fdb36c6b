package org.bukkit.entity;

import java.io.PrintStream;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Stand-in for an online player. What reaches the player (messages, sounds, opened menus) is
 * printed to the server's output, each line starting with the player's name in brackets. An
 * operator has every permission; anyone else has none.
 */
public class Player implements CommandSender {
	private final String name;
	private final UUID uuid;
	private final Location location;
	private final PrintStream out;
	private boolean op;
	private Inventory openInventory;

	public Player(String name, UUID uuid, Location location, PrintStream out) {
		this.name = name;
		this.uuid = uuid;
		this.location = location;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public Location getLocation() {
		return location;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] message: " + message);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		out.println("[" + name + "] sound: " + sound);
	}

	/** Opens the menu and prints its title and each filled slot (numbered from 0). */
	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		out.println("[" + name + "] menu: " + inventory.getTitle());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item == null) {
				continue;
			}
			ItemMeta meta = item.getItemMeta();
			String owner = meta instanceof SkullMeta ? ((SkullMeta) meta).getOwner() : null;
			out.println("[" + name + "]   slot " + slot + ": " + meta.getDisplayName() + " | owner " + owner
					+ " | lore " + meta.getLore());
		}
	}

	/** The menu last opened, which the host's invclick clicks in. */
	public Inventory getOpenInventory() {
		return openInventory;
	}
}
