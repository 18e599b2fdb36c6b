package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

/** Stand-in for the material data of a wall sign: the face of the block it hangs on. */
public class Sign extends MaterialData {
	private final BlockFace attachedFace;

	public Sign(BlockFace attachedFace) {
		super(Material.WALL_SIGN);
		this.attachedFace = attachedFace;
	}

	public BlockFace getAttachedFace() {
		return attachedFace;
	}
}
