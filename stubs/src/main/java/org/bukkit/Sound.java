package org.bukkit;

/** Stand-in for the 1.8 Sound enum. */
public enum Sound {
	NOTE_PLING
}
