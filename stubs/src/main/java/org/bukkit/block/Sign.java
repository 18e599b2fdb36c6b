package org.bukkit.block;

import org.bukkit.World;

/** Stand-in for Bukkit's Sign block state: four lines of text. */
public class Sign extends BlockState {
	Sign(World world, int x, int y, int z) {
		super(world, x, y, z);
	}

	public String getLine(int index) {
		return copy.lines[index];
	}

	public void setLine(int index, String line) {
		copy.lines[index] = line;
	}
}
