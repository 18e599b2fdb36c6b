package org.bukkit;

/**
 * Stand-in for the 1.8 Material enum: the blocks and items the plugin and the console use.
 */
public enum Material {
	AIR, STONE, SIGN_POST, WALL_SIGN, SKULL, SKULL_ITEM
}
