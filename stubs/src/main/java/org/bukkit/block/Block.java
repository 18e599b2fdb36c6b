package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Stand-in for Bukkit's Block: one position in a world, read through the world's block map.
 */
public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public Material getType() {
		return world.dataAt(x, y, z).type;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}

	/** A snapshot: a Sign for signs, a Skull for skulls; update(true) writes it back. */
	public BlockState getState() {
		World.BlockData data = world.dataAt(x, y, z);
		switch (data.type) {
		case WALL_SIGN:
		case SIGN_POST:
			return new Sign(world, x, y, z);
		case SKULL:
			return new Skull(world, x, y, z);
		default:
			return new BlockState(world, x, y, z);
		}
	}
}
