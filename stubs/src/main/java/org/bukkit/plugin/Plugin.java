/*
 * Declares only four members, while Bukkit's Plugin also declares getServer, getConfig and
 * getLogger.
 */
package org.bukkit.plugin;

import java.io.File;

/** Stand-in for Bukkit's Plugin. */
public interface Plugin {
	String getName();

	File getDataFolder();

	boolean isEnabled();

	PluginDescriptionFile getDescription();
}
