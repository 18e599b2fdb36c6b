package org.bukkit.block;

import org.bukkit.World;
import org.bukkit.material.MaterialData;

/**
 * Stand-in for Bukkit's BlockState: a copy of a block's contents taken when getState() was
 * called. Changes reach the world only through update.
 */
public class BlockState {
	protected final World world;
	protected final int x;
	protected final int y;
	protected final int z;
	protected final World.BlockData copy = new World.BlockData();

	BlockState(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		World.BlockData data = world.dataAt(x, y, z);
		copy.type = data.type;
		copy.attached = data.attached;
		copy.lines = data.lines.clone();
		copy.skullType = data.skullType;
		copy.owner = data.owner;
	}

	public MaterialData getData() {
		return copy.type == org.bukkit.Material.WALL_SIGN ? new org.bukkit.material.Sign(copy.attached)
				: new MaterialData(copy.type);
	}

	/** Writes the copy back; without force only while the block is still of the same type. */
	public boolean update(boolean force) {
		World.BlockData data = world.dataAt(x, y, z);
		if (!force && data.type != copy.type) {
			return false;
		}
		data.type = copy.type;
		data.attached = copy.attached;
		data.lines = copy.lines.clone();
		data.skullType = copy.skullType;
		data.owner = copy.owner;
		return true;
	}
}
