package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * Stand-in for a Bukkit world: a named map of block positions to what stands there. A position
 * that was never set holds AIR.
 */
public class World {
	private final String name;
	private final Map<String, BlockData> blocks = new ConcurrentHashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	/** The host's setblock: puts a new block there; attached is the face a wall sign hangs on. */
	public void setBlock(int x, int y, int z, Material type, BlockFace attached) {
		BlockData data = new BlockData();
		data.type = type;
		data.attached = attached;
		blocks.put(x + "," + y + "," + z, data);
	}

	/** What stands at a position; Block and the block states read and write through this. */
	public BlockData dataAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new BlockData());
	}

	/** The stored contents of one position. */
	public static class BlockData {
		public Material type = Material.AIR;
		public BlockFace attached = BlockFace.NORTH;
		public String[] lines = { "", "", "", "" };
		public SkullType skullType = SkullType.SKELETON;
		public String owner;
	}
}
