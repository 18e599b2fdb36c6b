package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Stand-in for Bukkit's PlayerCommandPreprocessEvent: a chat line starting with a slash. */
public class PlayerCommandPreprocessEvent extends Event implements Cancellable {
	private final Player player;
	/**
	 * Fixed here, unlike Bukkit, where handlers may change it through setMessage.
	 */
	private final String message;
	private boolean cancelled;

	public PlayerCommandPreprocessEvent(Player player, String message) {
		this.player = player;
		this.message = message;
	}

	public Player getPlayer() {
		return player;
	}

	public String getMessage() {
		return message;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
