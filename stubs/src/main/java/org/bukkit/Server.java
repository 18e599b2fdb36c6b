package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's Server: the members the plugin calls. The stand-in server implements it.
 */
public interface Server {
	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	ServicesManager getServicesManager();

	/** The loaded world of that name, or null. */
	World getWorld(String name);

	ConsoleCommandSender getConsoleSender();

	/** Runs a command line (without the slash) as the sender; false when nothing handled it. */
	boolean dispatchCommand(CommandSender sender, String commandLine);
}
