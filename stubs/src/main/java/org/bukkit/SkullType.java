package org.bukkit;

/** Stand-in for the 1.8 SkullType enum. */
public enum SkullType {
	SKELETON, WITHER, ZOMBIE, PLAYER, CREEPER
}
