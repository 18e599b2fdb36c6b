package org.bukkit.block;

import org.bukkit.SkullType;
import org.bukkit.World;

/** Stand-in for Bukkit's Skull block state: its type and, for a player head, its owner. */
public class Skull extends BlockState {
	Skull(World world, int x, int y, int z) {
		super(world, x, y, z);
	}

	public SkullType getSkullType() {
		return copy.skullType;
	}

	public void setSkullType(SkullType skullType) {
		copy.skullType = skullType;
	}

	public String getOwner() {
		return copy.owner;
	}

	public boolean setOwner(String owner) {
		copy.owner = owner;
		return true;
	}
}
