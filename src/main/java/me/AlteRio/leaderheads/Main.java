/*
 * Keeps leaderboard displays in the world up to date. On enable it seeds config.yml with defaults
 * for each board, takes a Vault economy provider if one is registered, and opens players.yml. It
 * then registers the board listeners and starts one repeating task per enabled board, each calling
 * that board class's static update(). About half the boards always run off the main thread; for
 * the battle, ks-, sw and ws boards, the async key decides the thread. The static transfer method
 * writes one entry into the world: it moves to the main thread, rewrites a wall sign and turns
 * nearby skulls into one player's head. The static fields are only set inside onEnable, so
 * anything reading them must run after it.
 */
package me.AlteRio.leaderheads;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The main plugin class, also passed to registerEvents as a listener for itself. Shared state
 * lives in static fields, which any class can read without holding this instance.
 */
public class Main extends JavaPlugin implements Listener{

	/**
	 * Assigned from getLogger in onEnable and again in onDisable; it is null until onEnable has
	 * run.
	 */
	public Logger logger;
	/**
	 * The running plugin instance, stored as the first step of onEnable. transfer passes it to the
	 * scheduler, so a call to transfer before onEnable would hand the scheduler a null plugin.
	 */
	private static Main plugin;
	
    /**
     * Points at players.yml inside the plugin's data folder; it is assigned in onEnable and stays
     * null before that.
     */
    public static File playerFile;
    /**
     * In-memory YAML view of players.yml, loaded once in onEnable. This class never writes it back
     * to playerFile, so changes made to it stay in memory until saved.
     */
    public static FileConfiguration playerList;
    
    /**
     * Vault economy provider; it stays null unless setupEconomy finds both the Vault plugin and a
     * registered Economy service.
     */
    public static Economy economy = null;
    /**
     * Static map from a string key to a list of strings, created once when the class loads. Being
     * static, it is shared by every user of Main rather than tied to one plugin instance.
     */
    public static Map<String, List<String>> transfermap = new HashMap<String, List<String>>(); 

	/**
	 * The order of startup steps matters. Defaults are saved before any config key is read. The
	 * economy and player file are ready before the listeners are built. Listeners are registered
	 * before any repeating board task starts.
	 */
	public void onEnable() {
		// Must run first so that the static plugin reference is valid for transfer and for
		// anything that runs after enable.
		Main.plugin = this;
		logger = this.getLogger();
		 
		// Name and version come from plugin.yml and are used only for the startup log line.
		PluginDescriptionFile pdfFile = this.getDescription();
        logger.info(pdfFile.getName() + " Version " + pdfFile.getVersion() + " has been enabled");
        
        // Statistics start-up is optional. An IOException from the constructor or from start is
        // caught and dropped, so a failure here never stops the rest of onEnable.
        try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
		   
		}
		
		// Each board gets the same nine keys under its own prefix: enabled, gui-enabled,
		// update-interval, line1 to line4, menutitle and command. Only enabled and update-interval
		// are read in this class; the other keys only seed config.yml.
		this.getConfig().addDefault("sbs-kills-enabled", true);
		this.getConfig().addDefault("sbs-kills-gui-enabled", true);
		// Interval in seconds. The scheduling code below multiplies it by 20 to get ticks, so the
		// default 30 becomes 600 ticks, which is half a minute at the normal 20 ticks per second.
		this.getConfig().addDefault("sbs-kills-update-interval", 30);
		// The four line templates use &-prefixed formatting codes. Here line1 and line4 are
		// decorative rules, and line2 and line3 carry the %name and %amount tokens.
		this.getConfig().addDefault("sbs-kills-line1", "&b&m==========");
		this.getConfig().addDefault("sbs-kills-line2", "&e&l%name");
		this.getConfig().addDefault("sbs-kills-line3", "&a&l%amount kills");
		this.getConfig().addDefault("sbs-kills-line4", "&b&m==========");	
		// Menu title and command are plain string values here; nothing in this class registers the
		// command or builds a menu from the title.
		this.getConfig().addDefault("sbs-kills-menutitle", "&bTop Killers");
		this.getConfig().addDefault("sbs-kills-command", "/topkillers");
		
		// Same nine-key layout as sbs-kills. Its line3 also ends in "kills", and its interval is
		// read where the sbs-killstreak task is scheduled.
		this.getConfig().addDefault("sbs-killstreak-enabled", true);
		this.getConfig().addDefault("sbs-killstreak-gui-enabled", true);
		this.getConfig().addDefault("sbs-killstreak-update-interval", 30);
		this.getConfig().addDefault("sbs-killstreak-line1", "&b&m==========");
		this.getConfig().addDefault("sbs-killstreak-line2", "&e&l%name");
		this.getConfig().addDefault("sbs-killstreak-line3", "&a&l%amount kills");
		this.getConfig().addDefault("sbs-killstreak-line4", "&b&m==========");	
		this.getConfig().addDefault("sbs-killstreak-menutitle", "&bTop Killstreaks");
		this.getConfig().addDefault("sbs-killstreak-command", "/topkillstreaks");
		
		// Like every sbs-, balance, vote and island board, sbs-mobkills is scheduled
		// asynchronously below whatever the async key says.
		this.getConfig().addDefault("sbs-mobkills-enabled", true);
		this.getConfig().addDefault("sbs-mobkills-gui-enabled", true);
		this.getConfig().addDefault("sbs-mobkills-update-interval", 30);
		this.getConfig().addDefault("sbs-mobkills-line1", "&b&m==========");
		this.getConfig().addDefault("sbs-mobkills-line2", "&e&l%name");
		this.getConfig().addDefault("sbs-mobkills-line3", "&a&l%amount kills");
		this.getConfig().addDefault("sbs-mobkills-line4", "&b&m==========");
		this.getConfig().addDefault("sbs-mobkills-menutitle", "&bTop Mob Killers");
		this.getConfig().addDefault("sbs-mobkills-command", "/topmobkills");
		
		// The balance line3 puts a dollar sign before %amount instead of a unit word after it, for
		// example "$ 1500" once the amount is filled in.
		this.getConfig().addDefault("balance-enabled", true);
		this.getConfig().addDefault("balance-gui-enabled", true);
		this.getConfig().addDefault("balance-update-interval", 30);
		this.getConfig().addDefault("balance-line1", "&b&m==========");
		this.getConfig().addDefault("balance-line2", "&e&l%name");
		this.getConfig().addDefault("balance-line3", "&a&l$ %amount");
		this.getConfig().addDefault("balance-line4", "&b&m==========");	
		this.getConfig().addDefault("balance-menutitle", "&bTop Balances");
		this.getConfig().addDefault("balance-command", "/topbalances");
		
		// The gal-votes interval default is set twice in this block. The later call at the end
		// uses the same 30, so the stored default ends up unchanged.
		this.getConfig().addDefault("gal-votes-enabled", true);
		this.getConfig().addDefault("gal-votes-gui-enabled", true);
		this.getConfig().addDefault("gal-votes-update-interval", 30);
		this.getConfig().addDefault("gal-votes-line1", "&b&m==========");
		this.getConfig().addDefault("gal-votes-line2", "&e&l%name");
		this.getConfig().addDefault("gal-votes-line3", "&a&l%amount votes");
		this.getConfig().addDefault("gal-votes-line4", "&b&m==========");	
		this.getConfig().addDefault("gal-votes-menutitle", "&bTop Voters");
		this.getConfig().addDefault("gal-votes-command", "/topvoters");
		this.getConfig().addDefault("gal-votes-update-interval", 30);

		// The iwlevel block is scheduled second among the always-asynchronous tasks, calling
		// IwLevel.update.
		this.getConfig().addDefault("iwlevel-enabled", true);
		this.getConfig().addDefault("iwlevel-gui-enabled", true);
		this.getConfig().addDefault("iwlevel-update-interval", 30);
		this.getConfig().addDefault("iwlevel-line1", "&b&m==========");
		this.getConfig().addDefault("iwlevel-line2", "&e&l%name");
		this.getConfig().addDefault("iwlevel-line3", "&a&llevel %amount");
		this.getConfig().addDefault("iwlevel-line4", "&b&m==========");	
		this.getConfig().addDefault("iwlevel-menutitle", "&bTop IslandWorld Players");
		this.getConfig().addDefault("iwlevel-command", "/topisland");		
		
		// battlelevel and battlescore open the group whose scheduling thread is chosen by the
		// async key; their tasks call Levels.update and Scores.update.
		this.getConfig().addDefault("battlelevel-enabled", true);
		this.getConfig().addDefault("battlelevel-gui-enabled", true);
		this.getConfig().addDefault("battlelevel-update-interval", 30);
		this.getConfig().addDefault("battlelevel-line1", "&b&m==========");
		this.getConfig().addDefault("battlelevel-line2", "&e&l%name");
		this.getConfig().addDefault("battlelevel-line3", "&a&lLevel %amount");
		this.getConfig().addDefault("battlelevel-line4", "&b&m==========");	
		this.getConfig().addDefault("battlelevel-menutitle", "&bTop BattleLevel levels");
		this.getConfig().addDefault("battlelevel-command", "/toplevel");
		
		// The battlescore line3 is the bare %amount with no unit text around it.
		this.getConfig().addDefault("battlescore-enabled", true);
		this.getConfig().addDefault("battlescore-gui-enabled", true);
		this.getConfig().addDefault("battlescore-update-interval", 30);	
		this.getConfig().addDefault("battlescore-line1", "&b&m==========");
		this.getConfig().addDefault("battlescore-line2", "&e&l%name");
		this.getConfig().addDefault("battlescore-line3", "&a&l%amount");
		this.getConfig().addDefault("battlescore-line4", "&b&m==========");
		this.getConfig().addDefault("battlescore-menutitle", "&bTop BattleLevel scores");
		this.getConfig().addDefault("battlescore-command", "/topscores");
		
		// PlayerPoints defaults. This board is always scheduled asynchronously and calls
		// Playerpoints.update.
		this.getConfig().addDefault("playerpoints-enabled", true);
		this.getConfig().addDefault("playerpoints-gui-enabled", true);
		this.getConfig().addDefault("playerpoints-update-interval", 30);
		this.getConfig().addDefault("playerpoints-line1", "&b&m==========");
		this.getConfig().addDefault("playerpoints-line2", "&e&l%name");
		this.getConfig().addDefault("playerpoints-line3", "&a&l%amount points");
		this.getConfig().addDefault("playerpoints-line4", "&b&m==========");
		this.getConfig().addDefault("playerpoints-menutitle", "&bTop PlayerPoints points");
		this.getConfig().addDefault("playerpoints-command", "/toppoints");
		
		// The four ks- boards (kills, deaths, streak and ratio) share the async-key switch with
		// the battle, sw and ws boards.
		this.getConfig().addDefault("ks-kills-enabled", true);
		this.getConfig().addDefault("ks-kills-gui-enabled", true);
		this.getConfig().addDefault("ks-kills-update-interval", 30);
		this.getConfig().addDefault("ks-kills-line1", "&b&m==========");
		this.getConfig().addDefault("ks-kills-line2", "&e&l%name");
		this.getConfig().addDefault("ks-kills-line3", "&a&l%amount kills");
		this.getConfig().addDefault("ks-kills-line4", "&b&m==========");	
		this.getConfig().addDefault("ks-kills-menutitle", "&bTop Killers");
		this.getConfig().addDefault("ks-kills-command", "/topkskills");
		
		this.getConfig().addDefault("ks-deaths-enabled", true);
		this.getConfig().addDefault("ks-deaths-gui-enabled", true);
		this.getConfig().addDefault("ks-deaths-update-interval", 30);
		this.getConfig().addDefault("ks-deaths-line1", "&b&m==========");
		this.getConfig().addDefault("ks-deaths-line2", "&e&l%name");
		this.getConfig().addDefault("ks-deaths-line3", "&a&l%amount deaths");
		this.getConfig().addDefault("ks-deaths-line4", "&b&m==========");	
		this.getConfig().addDefault("ks-deaths-menutitle", "&bTop Deaths");
		this.getConfig().addDefault("ks-deaths-command", "/topksdeaths");
		
		this.getConfig().addDefault("ks-streak-enabled", true);
		this.getConfig().addDefault("ks-streak-gui-enabled", true);
		this.getConfig().addDefault("ks-streak-update-interval", 30);
		this.getConfig().addDefault("ks-streak-line1", "&b&m==========");
		this.getConfig().addDefault("ks-streak-line2", "&e&l%name");
		this.getConfig().addDefault("ks-streak-line3", "&a&l%amount kills");
		this.getConfig().addDefault("ks-streak-line4", "&b&m==========");	
		this.getConfig().addDefault("ks-streak-menutitle", "&bTop Streaks");
		this.getConfig().addDefault("ks-streak-command", "/topksstreak");
		
		// The ratio line3 puts the word Ratio in front of %amount; how the number is formatted is
		// decided outside this class.
		this.getConfig().addDefault("ks-ratio-enabled", true);
		this.getConfig().addDefault("ks-ratio-gui-enabled", true);
		this.getConfig().addDefault("ks-ratio-update-interval", 30);
		this.getConfig().addDefault("ks-ratio-line1", "&b&m==========");
		this.getConfig().addDefault("ks-ratio-line2", "&e&l%name");
		this.getConfig().addDefault("ks-ratio-line3", "&a&lRatio %amount");
		this.getConfig().addDefault("ks-ratio-line4", "&b&m==========");	
		this.getConfig().addDefault("ks-ratio-menutitle", "&bTop Ratio");
		this.getConfig().addDefault("ks-ratio-command", "/topksratio");
		
		// uv-total and uv-monthly keep separate toggles and intervals, so either one can run
		// without the other.
		this.getConfig().addDefault("uv-total-enabled", true);
		this.getConfig().addDefault("uv-total-gui-enabled", true);
		this.getConfig().addDefault("uv-total-update-interval", 30);
		this.getConfig().addDefault("uv-total-line1", "&b&m==========");
		this.getConfig().addDefault("uv-total-line2", "&e&l%name");
		this.getConfig().addDefault("uv-total-line3", "&a&l%amount votes");
		this.getConfig().addDefault("uv-total-line4", "&b&m==========");	
		this.getConfig().addDefault("uv-total-menutitle", "&bTop Total Voters");
		this.getConfig().addDefault("uv-total-command", "/topultimatevoters");
		
		this.getConfig().addDefault("uv-monthly-enabled", true);
		this.getConfig().addDefault("uv-monthly-gui-enabled", true);
		this.getConfig().addDefault("uv-monthly-update-interval", 30);
		this.getConfig().addDefault("uv-monthly-line1", "&b&m==========");
		this.getConfig().addDefault("uv-monthly-line2", "&e&l%name");
		this.getConfig().addDefault("uv-monthly-line3", "&a&l%amount votes");
		this.getConfig().addDefault("uv-monthly-line4", "&b&m==========");	
		this.getConfig().addDefault("uv-monthly-menutitle", "&bTop Monthly Voters");
		this.getConfig().addDefault("uv-monthly-command", "/topultimatevotersmonthly");
		
		// usb-level defaults; its tasks call Usblevel.update and are always asynchronous.
		this.getConfig().addDefault("usb-level-enabled", true);
		this.getConfig().addDefault("usb-level-gui-enabled", true);
		this.getConfig().addDefault("usb-level-update-interval", 30);
		this.getConfig().addDefault("usb-level-line1", "&b&m==========");
		this.getConfig().addDefault("usb-level-line2", "&e&l%name");
		this.getConfig().addDefault("usb-level-line3", "&a&l%amount");
		this.getConfig().addDefault("usb-level-line4", "&b&m==========");	
		this.getConfig().addDefault("usb-level-menutitle", "&bTop Islands");
		this.getConfig().addDefault("usb-level-command", "/topskyblocks");
	
		// The sw boards come in two sets, flat- and sql-, each with five stats: score, kills,
		// deaths, wins and played. Every stat has its own enable flag and its own repeating task.
		this.getConfig().addDefault("flat-sw-score-enabled", true);
		this.getConfig().addDefault("flat-sw-score-gui-enabled", true);
		this.getConfig().addDefault("flat-sw-score-update-interval", 30);
		this.getConfig().addDefault("flat-sw-score-line1", "&b&m==========");
		this.getConfig().addDefault("flat-sw-score-line2", "&e&l%name");
		this.getConfig().addDefault("flat-sw-score-line3", "&a&l%amount points");
		this.getConfig().addDefault("flat-sw-score-line4", "&b&m==========");	
		this.getConfig().addDefault("flat-sw-score-menutitle", "&bTop SkyWars Scores");
		this.getConfig().addDefault("flat-sw-score-command", "/topflatskywarsscores");
		
		this.getConfig().addDefault("flat-sw-kills-enabled", true);
		this.getConfig().addDefault("flat-sw-kills-gui-enabled", true);
		this.getConfig().addDefault("flat-sw-kills-update-interval", 30);
		this.getConfig().addDefault("flat-sw-kills-line1", "&b&m==========");
		this.getConfig().addDefault("flat-sw-kills-line2", "&e&l%name");
		this.getConfig().addDefault("flat-sw-kills-line3", "&a&l%amount kills");
		this.getConfig().addDefault("flat-sw-kills-line4", "&b&m==========");	
		this.getConfig().addDefault("flat-sw-kills-menutitle", "&bTop SkyWars Kills");
		this.getConfig().addDefault("flat-sw-kills-command", "/topflatskywarskills");
		
		this.getConfig().addDefault("flat-sw-deaths-enabled", true);
		this.getConfig().addDefault("flat-sw-deaths-gui-enabled", true);
		this.getConfig().addDefault("flat-sw-deaths-update-interval", 30);
		this.getConfig().addDefault("flat-sw-deaths-line1", "&b&m==========");
		this.getConfig().addDefault("flat-sw-deaths-line2", "&e&l%name");
		this.getConfig().addDefault("flat-sw-deaths-line3", "&a&l%amount deaths");
		this.getConfig().addDefault("flat-sw-deaths-line4", "&b&m==========");	
		this.getConfig().addDefault("flat-sw-deaths-menutitle", "&bTop SkyWars Deaths");
		this.getConfig().addDefault("flat-sw-deaths-command", "/topflatskywarsdeaths");
		
		this.getConfig().addDefault("flat-sw-wins-enabled", true);
		this.getConfig().addDefault("flat-sw-wins-gui-enabled", true);
		this.getConfig().addDefault("flat-sw-wins-update-interval", 30);
		this.getConfig().addDefault("flat-sw-wins-line1", "&b&m==========");
		this.getConfig().addDefault("flat-sw-wins-line2", "&e&l%name");
		this.getConfig().addDefault("flat-sw-wins-line3", "&a&l%amount wins");
		this.getConfig().addDefault("flat-sw-wins-line4", "&b&m==========");	
		this.getConfig().addDefault("flat-sw-wins-menutitle", "&bTop SkyWars wins");
		this.getConfig().addDefault("flat-sw-wins-command", "/topflatskywarswins");
		
		this.getConfig().addDefault("flat-sw-played-enabled", true);
		this.getConfig().addDefault("flat-sw-played-gui-enabled", true);
		this.getConfig().addDefault("flat-sw-played-update-interval", 30);
		this.getConfig().addDefault("flat-sw-played-line1", "&b&m==========");
		this.getConfig().addDefault("flat-sw-played-line2", "&e&l%name");
		this.getConfig().addDefault("flat-sw-played-line3", "&a&l%amount games");
		this.getConfig().addDefault("flat-sw-played-line4", "&b&m==========");	
		this.getConfig().addDefault("flat-sw-played-menutitle", "&bTop SkyWars Games Played");
		this.getConfig().addDefault("flat-sw-played-command", "/topflatskywarsplayed");

		// The sql- set mirrors the flat- set key for key, differing only in prefix and command
		// text. Enabling both prefixes for a stat runs two separate tasks.
		this.getConfig().addDefault("sql-sw-score-enabled", true);
		this.getConfig().addDefault("sql-sw-score-gui-enabled", true);
		this.getConfig().addDefault("sql-sw-score-update-interval", 30);
		this.getConfig().addDefault("sql-sw-score-line1", "&b&m==========");
		this.getConfig().addDefault("sql-sw-score-line2", "&e&l%name");
		this.getConfig().addDefault("sql-sw-score-line3", "&a&l%amount points");
		this.getConfig().addDefault("sql-sw-score-line4", "&b&m==========");	
		this.getConfig().addDefault("sql-sw-score-menutitle", "&bTop SkyWars Scores");
		this.getConfig().addDefault("sql-sw-score-command", "/topsqlskywarsscores");
		
		this.getConfig().addDefault("sql-sw-kills-enabled", true);
		this.getConfig().addDefault("sql-sw-kills-gui-enabled", true);
		this.getConfig().addDefault("sql-sw-kills-update-interval", 30);
		this.getConfig().addDefault("sql-sw-kills-line1", "&b&m==========");
		this.getConfig().addDefault("sql-sw-kills-line2", "&e&l%name");
		this.getConfig().addDefault("sql-sw-kills-line3", "&a&l%amount kills");
		this.getConfig().addDefault("sql-sw-kills-line4", "&b&m==========");	
		this.getConfig().addDefault("sql-sw-kills-menutitle", "&bTop SkyWars Kills");
		this.getConfig().addDefault("sql-sw-kills-command", "/topsqlskywarskills");
		
		this.getConfig().addDefault("sql-sw-deaths-enabled", true);
		this.getConfig().addDefault("sql-sw-deaths-gui-enabled", true);
		this.getConfig().addDefault("sql-sw-deaths-update-interval", 30);
		this.getConfig().addDefault("sql-sw-deaths-line1", "&b&m==========");
		this.getConfig().addDefault("sql-sw-deaths-line2", "&e&l%name");
		this.getConfig().addDefault("sql-sw-deaths-line3", "&a&l%amount deaths");
		this.getConfig().addDefault("sql-sw-deaths-line4", "&b&m==========");	
		this.getConfig().addDefault("sql-sw-deaths-menutitle", "&bTop SkyWars Deaths");
		this.getConfig().addDefault("sql-sw-deaths-command", "/topsqlskywarsdeaths");
		
		this.getConfig().addDefault("sql-sw-wins-enabled", true);
		this.getConfig().addDefault("sql-sw-wins-gui-enabled", true);
		this.getConfig().addDefault("sql-sw-wins-update-interval", 30);
		this.getConfig().addDefault("sql-sw-wins-line1", "&b&m==========");
		this.getConfig().addDefault("sql-sw-wins-line2", "&e&l%name");
		this.getConfig().addDefault("sql-sw-wins-line3", "&a&l%amount wins");
		this.getConfig().addDefault("sql-sw-wins-line4", "&b&m==========");	
		this.getConfig().addDefault("sql-sw-wins-menutitle", "&bTop SkyWars wins");
		this.getConfig().addDefault("sql-sw-wins-command", "/topsqlskywarswins");
		
		this.getConfig().addDefault("sql-sw-played-enabled", true);
		this.getConfig().addDefault("sql-sw-played-gui-enabled", true);
		this.getConfig().addDefault("sql-sw-played-update-interval", 30);
		this.getConfig().addDefault("sql-sw-played-line1", "&b&m==========");
		this.getConfig().addDefault("sql-sw-played-line2", "&e&l%name");
		this.getConfig().addDefault("sql-sw-played-line3", "&a&l%amount games");
		this.getConfig().addDefault("sql-sw-played-line4", "&b&m==========");	
		this.getConfig().addDefault("sql-sw-played-menutitle", "&bTop SkyWars Games Played");
		this.getConfig().addDefault("sql-sw-played-command", "/topsqlskywarsplayed");
		
		
		// rv-votes defaults; the board is scheduled in the always-asynchronous group and calls
		// RewardVoting.update.
		this.getConfig().addDefault("rv-votes-enabled", true);
		this.getConfig().addDefault("rv-votes-gui-enabled", true);
		this.getConfig().addDefault("rv-votes-update-interval", 30);
		this.getConfig().addDefault("rv-votes-line1", "&b&m==========");
		this.getConfig().addDefault("rv-votes-line2", "&e&l%name");
		this.getConfig().addDefault("rv-votes-line3", "&a&l%amount votes");
		this.getConfig().addDefault("rv-votes-line4", "&b&m==========");	
		this.getConfig().addDefault("rv-votes-menutitle", "&bTop Voters");
		this.getConfig().addDefault("rv-votes-command", "/toprewardvotingvoters");
		
		// The ws boards use the same flat-/sql- split and the same five stats as the sw boards,
		// under the flat-ws- and sql-ws- prefixes.
		this.getConfig().addDefault("flat-ws-score-enabled", true);
		this.getConfig().addDefault("flat-ws-score-gui-enabled", true);
		this.getConfig().addDefault("flat-ws-score-update-interval", 30);
		this.getConfig().addDefault("flat-ws-score-line1", "&b&m==========");
		this.getConfig().addDefault("flat-ws-score-line2", "&e&l%name");
		this.getConfig().addDefault("flat-ws-score-line3", "&a&l%amount points");
		this.getConfig().addDefault("flat-ws-score-line4", "&b&m==========");	
		this.getConfig().addDefault("flat-ws-score-menutitle", "&bTop SkyWars Scores");
		this.getConfig().addDefault("flat-ws-score-command", "/topflatwickedskywarsscores");
		
		this.getConfig().addDefault("flat-ws-kills-enabled", true);
		this.getConfig().addDefault("flat-ws-kills-gui-enabled", true);
		this.getConfig().addDefault("flat-ws-kills-update-interval", 30);
		this.getConfig().addDefault("flat-ws-kills-line1", "&b&m==========");
		this.getConfig().addDefault("flat-ws-kills-line2", "&e&l%name");
		this.getConfig().addDefault("flat-ws-kills-line3", "&a&l%amount kills");
		this.getConfig().addDefault("flat-ws-kills-line4", "&b&m==========");	
		this.getConfig().addDefault("flat-ws-kills-menutitle", "&bTop SkyWars Kills");
		this.getConfig().addDefault("flat-ws-kills-command", "/topflatwickedskywarskills");
		
		this.getConfig().addDefault("flat-ws-deaths-enabled", true);
		this.getConfig().addDefault("flat-ws-deaths-gui-enabled", true);
		this.getConfig().addDefault("flat-ws-deaths-update-interval", 30);
		this.getConfig().addDefault("flat-ws-deaths-line1", "&b&m==========");
		this.getConfig().addDefault("flat-ws-deaths-line2", "&e&l%name");
		this.getConfig().addDefault("flat-ws-deaths-line3", "&a&l%amount deaths");
		this.getConfig().addDefault("flat-ws-deaths-line4", "&b&m==========");	
		this.getConfig().addDefault("flat-ws-deaths-menutitle", "&bTop SkyWars Deaths");
		this.getConfig().addDefault("flat-ws-deaths-command", "/topflatwickedskywarsdeaths");
		
		this.getConfig().addDefault("flat-ws-wins-enabled", true);
		this.getConfig().addDefault("flat-ws-wins-gui-enabled", true);
		this.getConfig().addDefault("flat-ws-wins-update-interval", 30);
		this.getConfig().addDefault("flat-ws-wins-line1", "&b&m==========");
		this.getConfig().addDefault("flat-ws-wins-line2", "&e&l%name");
		this.getConfig().addDefault("flat-ws-wins-line3", "&a&l%amount wins");
		this.getConfig().addDefault("flat-ws-wins-line4", "&b&m==========");	
		this.getConfig().addDefault("flat-ws-wins-menutitle", "&bTop SkyWars wins");
		this.getConfig().addDefault("flat-ws-wins-command", "/topflatskywarwsins");
		
		this.getConfig().addDefault("flat-ws-played-enabled", true);
		this.getConfig().addDefault("flat-ws-played-gui-enabled", true);
		this.getConfig().addDefault("flat-ws-played-update-interval", 30);
		this.getConfig().addDefault("flat-ws-played-line1", "&b&m==========");
		this.getConfig().addDefault("flat-ws-played-line2", "&e&l%name");
		this.getConfig().addDefault("flat-ws-played-line3", "&a&l%amount games");
		this.getConfig().addDefault("flat-ws-played-line4", "&b&m==========");	
		this.getConfig().addDefault("flat-ws-played-menutitle", "&bTop SkyWars Games Played");
		this.getConfig().addDefault("flat-ws-played-command", "/topflatwickedskywarsplayed");

		// The sql-ws set matches flat-ws in defaults apart from prefix and command, and gets its
		// own five tasks below.
		this.getConfig().addDefault("sql-ws-score-enabled", true);
		this.getConfig().addDefault("sql-ws-score-gui-enabled", true);
		this.getConfig().addDefault("sql-ws-score-update-interval", 30);
		this.getConfig().addDefault("sql-ws-score-line1", "&b&m==========");
		this.getConfig().addDefault("sql-ws-score-line2", "&e&l%name");
		this.getConfig().addDefault("sql-ws-score-line3", "&a&l%amount points");
		this.getConfig().addDefault("sql-ws-score-line4", "&b&m==========");	
		this.getConfig().addDefault("sql-ws-score-menutitle", "&bTop SkyWars Scores");
		this.getConfig().addDefault("sql-ws-score-command", "/topsqlwickedskywarsscores");
		
		this.getConfig().addDefault("sql-ws-kills-enabled", true);
		this.getConfig().addDefault("sql-ws-kills-gui-enabled", true);
		this.getConfig().addDefault("sql-ws-kills-update-interval", 30);
		this.getConfig().addDefault("sql-ws-kills-line1", "&b&m==========");
		this.getConfig().addDefault("sql-ws-kills-line2", "&e&l%name");
		this.getConfig().addDefault("sql-ws-kills-line3", "&a&l%amount kills");
		this.getConfig().addDefault("sql-ws-kills-line4", "&b&m==========");	
		this.getConfig().addDefault("sql-ws-kills-menutitle", "&bTop SkyWars Kills");
		this.getConfig().addDefault("sql-ws-kills-command", "/topsqlwickedskywarskills");
		
		this.getConfig().addDefault("sql-ws-deaths-enabled", true);
		this.getConfig().addDefault("sql-ws-deaths-gui-enabled", true);
		this.getConfig().addDefault("sql-ws-deaths-update-interval", 30);
		this.getConfig().addDefault("sql-ws-deaths-line1", "&b&m==========");
		this.getConfig().addDefault("sql-ws-deaths-line2", "&e&l%name");
		this.getConfig().addDefault("sql-ws-deaths-line3", "&a&l%amount deaths");
		this.getConfig().addDefault("sql-ws-deaths-line4", "&b&m==========");	
		this.getConfig().addDefault("sql-ws-deaths-menutitle", "&bTop SkyWars Deaths");
		this.getConfig().addDefault("sql-ws-deaths-command", "/topsqlwickedskywarsdeaths");
		
		this.getConfig().addDefault("sql-ws-wins-enabled", true);
		this.getConfig().addDefault("sql-ws-wins-gui-enabled", true);
		this.getConfig().addDefault("sql-ws-wins-update-interval", 30);
		this.getConfig().addDefault("sql-ws-wins-line1", "&b&m==========");
		this.getConfig().addDefault("sql-ws-wins-line2", "&e&l%name");
		this.getConfig().addDefault("sql-ws-wins-line3", "&a&l%amount wins");
		this.getConfig().addDefault("sql-ws-wins-line4", "&b&m==========");	
		this.getConfig().addDefault("sql-ws-wins-menutitle", "&bTop SkyWars wins");
		this.getConfig().addDefault("sql-ws-wins-command", "/topsqlskywarwsins");
		
		this.getConfig().addDefault("sql-ws-played-enabled", true);
		this.getConfig().addDefault("sql-ws-played-gui-enabled", true);
		this.getConfig().addDefault("sql-ws-played-update-interval", 30);
		this.getConfig().addDefault("sql-ws-played-line1", "&b&m==========");
		this.getConfig().addDefault("sql-ws-played-line2", "&e&l%name");
		this.getConfig().addDefault("sql-ws-played-line3", "&a&l%amount games");
		this.getConfig().addDefault("sql-ws-played-line4", "&b&m==========");	
		this.getConfig().addDefault("sql-ws-played-menutitle", "&bTop SkyWars Games Played");
		this.getConfig().addDefault("sql-ws-played-command", "/topsqlwickedskywarsplayed");
		
		// ai-level defaults; its task calls Ailevel.update and is always asynchronous.
		this.getConfig().addDefault("ai-level-enabled", true);
		this.getConfig().addDefault("ai-level-gui-enabled", true);
		this.getConfig().addDefault("ai-level-update-interval", 30);
		this.getConfig().addDefault("ai-level-line1", "&b&m==========");
		this.getConfig().addDefault("ai-level-line2", "&e&l%name");
		this.getConfig().addDefault("ai-level-line3", "&a&lLevel %amount");
		this.getConfig().addDefault("ai-level-line4", "&b&m==========");	
		this.getConfig().addDefault("ai-level-menutitle", "&bTop Acid Islands");
		this.getConfig().addDefault("ai-level-command", "/topacidislands");	
		
		// asb-level defaults, the last board block; its task calls Asblevel.update.
		this.getConfig().addDefault("asb-level-enabled", true);
		this.getConfig().addDefault("asb-level-gui-enabled", true);
		this.getConfig().addDefault("asb-level-update-interval", 30);
		this.getConfig().addDefault("asb-level-line1", "&b&m==========");
		this.getConfig().addDefault("asb-level-line2", "&e&l%name");
		this.getConfig().addDefault("asb-level-line3", "&a&lLevel %amount");
		this.getConfig().addDefault("asb-level-line4", "&b&m==========");	
		this.getConfig().addDefault("asb-level-menutitle", "&bTop Islands");
		this.getConfig().addDefault("asb-level-command", "/topasbislands");	
		
		// Message shown for a missing permission, with an & colour code; it is not read in this
		// class.
		this.getConfig().addDefault("no-permission", "&cYou don't have permission");
		// debug gets a default here but is not read in this class.
		this.getConfig().addDefault("debug", false);
		// async affects only the second scheduling group (battle, ks-, sw and ws boards). With
		// false, the default, those boards run on the main server thread; with true they run off
		// it like the first group.
		this.getConfig().addDefault("async", false);
		
		// copyDefaults together with saveConfig writes every default key that config.yml lacks and
		// keeps values the owner already set. A fresh install therefore gets a complete file on
		// first start.
		this.getConfig().options().copyDefaults(true);
		saveConfig();
		
		// The returned boolean is ignored. If Vault or an economy provider is missing, economy
		// just stays null and startup continues.
		setupEconomy();
        
        // players.yml sits next to config.yml. saveConfig above has already written into the data
        // folder, so the folder exists before createNewFile runs; createNewFile does not create
        // missing parent directories.
        playerFile = new File(getDataFolder(), "players.yml");
        
        if (!playerFile.exists())
        {
          // A failure to create the file is only printed. Loading below still runs and gives an
          // empty configuration.
          try {
        	logger.info("[LeaderHeads] Generating player file...");
            playerFile.createNewFile();
          }
          catch (IOException e) {
            e.printStackTrace();
          }
        }
        // A newly created, empty file loads as an empty configuration, so playerList is usable
        // even on first start.
        playerList = YamlConfiguration.loadConfiguration(playerFile);
       
		// Registers this plugin and one instance of each board class scheduled below, plus Tools,
		// with this plugin as owner. Building them here means their constructors run, each
		// receiving this plugin, before any update task starts.
		registerEvents(this, new Ailevel(this), new Sqlswkills(this), new Sqlwskills(this), new Sqlwsdeaths(this), new Sqlwsplayed(this), new Sqlwswins(this), new Sqlwsscores(this), new RewardVoting(this), new Flatwskills(this), new Flatwsdeaths(this), new Flatwsplayed(this), new Flatwswins(this), new Flatwsscore(this), new Sqlswdeaths(this), new Sqlswplayed(this), new Sqlswwins(this), new Sqlswscores(this), new Flatswkills(this), new Flatswdeaths(this), new Flatswplayed(this), new Flatswwins(this), new Flatswscore(this), new Uvtotal(this), new Asblevel(this), new Usblevel(this), new Uvmonthly(this), new Kills(this), new Killstreak(this), new Mobkills(this), new Balance(this), new GalVotes(this), new IwLevel(this), new Ksdeaths(this), new Ksratio(this), new Ksstreak(this), new Kskills(this), new Tools(this), new Levels(this), new Scores(this), new Playerpoints(this));
		
	    // One scheduler serves every task below. The returned task ids are not kept; Bukkit
	    // cancels all of a plugin's tasks when the plugin is disabled.
	    BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
	    // update is reused by every block below, and each block reassigns it from its own key
	    // before scheduling. The period is computed at the schedule call, so later reassignments
	    // do not change tasks already started.
	    Integer update = getConfig().getInt("sbs-kills-update-interval");
	    
	    // Start of the always-asynchronous group: these boards run off the main server thread
	    // whatever the async key says.
	    if(getConfig().getBoolean("sbs-kills-enabled"))
	    {
	    	
	    	// The logged interval is read from the config again and equals update.
	    	logger.info("[LeaderHeads]" + " Launching the " + "sbs-kills" + " board with interval: " + getConfig().getInt("sbs-kills-update-interval") + " !");
	    	
		    // Delay 0 and a period of update times 20 ticks. With the default 30, the first
		    // Kills.update runs on the next tick and then repeats every 600 ticks.
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		        // A static call, so the task does not use the Kills instance registered above.
		        Kills.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Each interval is read even when its board is disabled; the value is only used inside the
	    // if that follows.
	    update = getConfig().getInt("iwlevel-update-interval");
	    
	    if(getConfig().getBoolean("iwlevel-enabled"))
	    {
	    	
	    	logger.info("[LeaderHeads]" + " Launching the " + "iwlevel" + " board with interval: " + getConfig().getInt("iwlevel-update-interval") + " !");
	    	
		    // Same pattern for IwLevel: no initial delay, then one run per interval converted to
		    // ticks.
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		        IwLevel.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The usb-level board is scheduled off the main thread; for example, an interval of 60
	    // gives a period of 1200 ticks.
	    update = getConfig().getInt("usb-level-update-interval");
	    
	    if(getConfig().getBoolean("usb-level-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "usb-level" + " board with interval: " + getConfig().getInt("usb-level-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		        Usblevel.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The interval comes from the gal-votes key, whose default was set twice with the same
	    // value, so it reads 30 unless config.yml says otherwise.
	    update = getConfig().getInt("gal-votes-update-interval");
	    if(getConfig().getBoolean("gal-votes-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "gal-votes" + " board with interval: " + getConfig().getInt("gal-votes-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		        GalVotes.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Playerpoints.update is also scheduled asynchronously with its own interval key.
	    update = getConfig().getInt("playerpoints-update-interval");
	    if(getConfig().getBoolean("playerpoints-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "playerpoints" + " board with interval: " + getConfig().getInt("playerpoints-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Playerpoints.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The ai-level task calls Ailevel.update, the class registered first in the listener list.
	    update = getConfig().getInt("ai-level-update-interval");
	    if(getConfig().getBoolean("ai-level-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "ai-level" + " board with interval: " + getConfig().getInt("ai-level-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Ailevel.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // uv-total and uv-monthly are scheduled independently; disabling one leaves the other
	    // running.
	    update = getConfig().getInt("uv-total-update-interval");
	    if(getConfig().getBoolean("uv-total-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "uv-total" + " board with interval: " + getConfig().getInt("uv-total-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Uvtotal.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The monthly vote board uses its own interval, so it can refresh at a different rate from
	    // uv-total.
	    update = getConfig().getInt("uv-monthly-update-interval");
	    if(getConfig().getBoolean("uv-monthly-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "uv-monthly" + " board with interval: " + getConfig().getInt("uv-monthly-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Uvmonthly.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // asb-level is scheduled after the vote boards; the order of scheduling has no effect on
	    // when tasks run beyond their shared zero delay.
	    update = getConfig().getInt("asb-level-update-interval");
	    if(getConfig().getBoolean("asb-level-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "asb-level" + " board with interval: " + getConfig().getInt("asb-level-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Asblevel.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The balance task runs asynchronously. By the time it first runs, setupEconomy has
	    // already finished, so the static economy field holds its final value for this enable.
	    update = getConfig().getInt("balance-update-interval");
	    if(getConfig().getBoolean("balance-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "balance" + " board with interval: " + getConfig().getInt("balance-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Balance.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The rv-votes task calls RewardVoting.update on its own interval.
	    update = getConfig().getInt("rv-votes-update-interval");
	    if(getConfig().getBoolean("rv-votes-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "rv-votes" + " board with interval: " + getConfig().getInt("rv-votes-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  RewardVoting.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The mobkills board belongs to the sbs prefix but is scheduled here, after the vote
	    // boards, still asynchronously.
	    update = getConfig().getInt("sbs-mobkills-update-interval");
	    if(getConfig().getBoolean("sbs-mobkills-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sbs-mobkills" + " board with interval: " + getConfig().getInt("sbs-mobkills-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Mobkills.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The killstreak board is the last of the always-asynchronous boards before the async key
	    // is consulted.
	    update = getConfig().getInt("sbs-killstreak-update-interval");
	    if(getConfig().getBoolean("sbs-killstreak-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sbs-killstreak" + " board with interval: " + getConfig().getInt("sbs-killstreak-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Killstreak.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
        // Chooses the thread for the remaining boards. The if branch uses
        // scheduleSyncRepeatingTask; the else branch schedules the identical set with
        // scheduleAsyncRepeatingTask. A board added to one branch needs the same block in the
        // other, or it will only run under one setting of async.
        if(!this.getConfig().getBoolean("async"))
        {

	    // On the main thread, each update runs inside a server tick, so the time it takes is added
	    // to that tick.
	    update = getConfig().getInt("battlelevel-update-interval");
	    if(getConfig().getBoolean("battlelevel-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "battlelevel" + " board with interval: " + getConfig().getInt("battlelevel-update-interval") + " !");
	    	
		    // Sync variant: Levels.update runs on the server thread, where reading and changing
		    // world state is allowed.
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Levels.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Scores.update gets the same main-thread treatment with its own battlescore interval.
	    update = getConfig().getInt("battlescore-update-interval");
	    if(getConfig().getBoolean("battlescore-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "battlescore" + " board with interval: " + getConfig().getInt("battlescore-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Scores.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The ks- boards follow in the order kills, deaths, streak, ratio; each task is
	    // independent, so this order carries no meaning.
	    update = getConfig().getInt("ks-kills-update-interval");
	    if(getConfig().getBoolean("ks-kills-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "ks-kills" + " board with interval: " + getConfig().getInt("ks-kills-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Kskills.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Ksdeaths.update runs on the main thread every ks-deaths-update-interval seconds.
	    update = getConfig().getInt("ks-deaths-update-interval");
	    if(getConfig().getBoolean("ks-deaths-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "ks-deaths" + " board with interval: " + getConfig().getInt("ks-deaths-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Ksdeaths.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Streak board on the main thread, refreshed at its own interval.
	    update = getConfig().getInt("ks-streak-update-interval");
	    if(getConfig().getBoolean("ks-streak-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "ks-streak" + " board with interval: " + getConfig().getInt("ks-streak-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Ksstreak.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Ratio board; for example, an interval of 5 seconds gives a 100-tick period.
	    update = getConfig().getInt("ks-ratio-update-interval");
	    if(getConfig().getBoolean("ks-ratio-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "ks-ratio" + " board with interval: " + getConfig().getInt("ks-ratio-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Ksratio.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Flat sw boards are scheduled as score, deaths, kills, played, wins, which differs from
	    // the key order in the defaults but has no effect because each task is independent.
	    update = getConfig().getInt("flat-sw-score-update-interval");
	    if(getConfig().getBoolean("flat-sw-score-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-sw-score" + " board with interval: " + getConfig().getInt("flat-sw-score-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatswscore.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Deaths board for the flat sw set, on the main thread.
	    update = getConfig().getInt("flat-sw-deaths-update-interval");
	    if(getConfig().getBoolean("flat-sw-deaths-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-sw-deaths" + " board with interval: " + getConfig().getInt("flat-sw-deaths-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatswdeaths.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Kills board for the flat sw set.
	    update = getConfig().getInt("flat-sw-kills-update-interval");
	    if(getConfig().getBoolean("flat-sw-kills-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-sw-kills" + " board with interval: " + getConfig().getInt("flat-sw-kills-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatswkills.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Games-played board for the flat sw set.
	    update = getConfig().getInt("flat-sw-played-update-interval");
	    if(getConfig().getBoolean("flat-sw-played-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-sw-played" + " board with interval: " + getConfig().getInt("flat-sw-played-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatswplayed.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Wins board for the flat sw set; the last flat-sw task.
	    update = getConfig().getInt("flat-sw-wins-update-interval");
	    if(getConfig().getBoolean("flat-sw-wins-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-sw-wins" + " board with interval: " + getConfig().getInt("flat-sw-wins-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatswwins.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The sql sw set starts here in the same order as the flat set: score, deaths, kills,
	    // played, wins.
	    update = getConfig().getInt("sql-sw-score-update-interval");
	    if(getConfig().getBoolean("sql-sw-score-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-sw-score" + " board with interval: " + getConfig().getInt("sql-sw-score-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlswscores.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Deaths board for the sql sw set.
	    update = getConfig().getInt("sql-sw-deaths-update-interval");
	    if(getConfig().getBoolean("sql-sw-deaths-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-sw-deaths" + " board with interval: " + getConfig().getInt("sql-sw-deaths-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlswdeaths.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Kills board for the sql sw set.
	    update = getConfig().getInt("sql-sw-kills-update-interval");
	    if(getConfig().getBoolean("sql-sw-kills-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-sw-kills" + " board with interval: " + getConfig().getInt("sql-sw-kills-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlswkills.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Games-played board for the sql sw set.
	    update = getConfig().getInt("sql-sw-played-update-interval");
	    if(getConfig().getBoolean("sql-sw-played-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-sw-played" + " board with interval: " + getConfig().getInt("sql-sw-played-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlswplayed.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Wins board for the sql sw set.
	    update = getConfig().getInt("sql-sw-wins-update-interval");
	    if(getConfig().getBoolean("sql-sw-wins-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-sw-wins" + " board with interval: " + getConfig().getInt("sql-sw-wins-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlswwins.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The flat ws set uses the same stat order as the sw sets.
	    update = getConfig().getInt("flat-ws-score-update-interval");
	    if(getConfig().getBoolean("flat-ws-score-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-ws-score" + " board with interval: " + getConfig().getInt("flat-ws-score-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatwsscore.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Deaths board for the flat ws set.
	    update = getConfig().getInt("flat-ws-deaths-update-interval");
	    if(getConfig().getBoolean("flat-ws-deaths-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-ws-deaths" + " board with interval: " + getConfig().getInt("flat-ws-deaths-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatwsdeaths.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Kills board for the flat ws set.
	    update = getConfig().getInt("flat-ws-kills-update-interval");
	    if(getConfig().getBoolean("flat-ws-kills-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-ws-kills" + " board with interval: " + getConfig().getInt("flat-ws-kills-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatwskills.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Games-played board for the flat ws set.
	    update = getConfig().getInt("flat-ws-played-update-interval");
	    if(getConfig().getBoolean("flat-ws-played-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-ws-played" + " board with interval: " + getConfig().getInt("flat-ws-played-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatwsplayed.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Wins board for the flat ws set.
	    update = getConfig().getInt("flat-ws-wins-update-interval");
	    if(getConfig().getBoolean("flat-ws-wins-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-ws-wins" + " board with interval: " + getConfig().getInt("flat-ws-wins-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatwswins.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The sql ws set is the last group in the main-thread branch.
	    update = getConfig().getInt("sql-ws-score-update-interval");
	    if(getConfig().getBoolean("sql-ws-score-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-ws-score" + " board with interval: " + getConfig().getInt("sql-ws-score-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlwsscores.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Deaths board for the sql ws set.
	    update = getConfig().getInt("sql-ws-deaths-update-interval");
	    if(getConfig().getBoolean("sql-ws-deaths-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-ws-deaths" + " board with interval: " + getConfig().getInt("sql-ws-deaths-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlwsdeaths.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Kills board for the sql ws set.
	    update = getConfig().getInt("sql-ws-kills-update-interval");
	    if(getConfig().getBoolean("sql-ws-kills-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-ws-kills" + " board with interval: " + getConfig().getInt("sql-ws-kills-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlwskills.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Games-played board for the sql ws set.
	    update = getConfig().getInt("sql-ws-played-update-interval");
	    if(getConfig().getBoolean("sql-ws-played-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-ws-played" + " board with interval: " + getConfig().getInt("sql-ws-played-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlwsplayed.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Wins board for the sql ws set; the final main-thread task.
	    update = getConfig().getInt("sql-ws-wins-update-interval");
	    if(getConfig().getBoolean("sql-ws-wins-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-ws-wins" + " board with interval: " + getConfig().getInt("sql-ws-wins-update-interval") + " !");
	    	
		    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlwswins.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
        }
        else
        {
	    // Async branch: the same boards, keys and intervals as the main-thread branch above,
	    // differing only in the scheduling call.
	    update = getConfig().getInt("battlelevel-update-interval");
	    if(getConfig().getBoolean("battlelevel-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "battlelevel" + " board with interval: " + getConfig().getInt("battlelevel-update-interval") + " !");
	    	
		    // Levels.update now runs off the main thread, so it no longer adds to the length of a
		    // server tick.
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Levels.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The battlescore task is scheduled off the main thread with the same interval key as in
	    // the sync branch.
	    update = getConfig().getInt("battlescore-update-interval");
	    if(getConfig().getBoolean("battlescore-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "battlescore" + " board with interval: " + getConfig().getInt("battlescore-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Scores.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The ks- boards keep the same order as in the sync branch.
	    update = getConfig().getInt("ks-kills-update-interval");
	    if(getConfig().getBoolean("ks-kills-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "ks-kills" + " board with interval: " + getConfig().getInt("ks-kills-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Kskills.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Deaths board off the main thread.
	    update = getConfig().getInt("ks-deaths-update-interval");
	    if(getConfig().getBoolean("ks-deaths-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "ks-deaths" + " board with interval: " + getConfig().getInt("ks-deaths-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Ksdeaths.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Streak board off the main thread.
	    update = getConfig().getInt("ks-streak-update-interval");
	    if(getConfig().getBoolean("ks-streak-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "ks-streak" + " board with interval: " + getConfig().getInt("ks-streak-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Ksstreak.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Ratio board off the main thread.
	    update = getConfig().getInt("ks-ratio-update-interval");
	    if(getConfig().getBoolean("ks-ratio-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "ks-ratio" + " board with interval: " + getConfig().getInt("ks-ratio-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Ksratio.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The flat sw set off the main thread, in the same score, deaths, kills, played, wins
	    // order.
	    update = getConfig().getInt("flat-sw-score-update-interval");
	    if(getConfig().getBoolean("flat-sw-score-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-sw-score" + " board with interval: " + getConfig().getInt("flat-sw-score-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatswscore.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Deaths board for the flat sw set, off the main thread.
	    update = getConfig().getInt("flat-sw-deaths-update-interval");
	    if(getConfig().getBoolean("flat-sw-deaths-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-sw-deaths" + " board with interval: " + getConfig().getInt("flat-sw-deaths-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatswdeaths.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Kills board for the flat sw set, off the main thread.
	    update = getConfig().getInt("flat-sw-kills-update-interval");
	    if(getConfig().getBoolean("flat-sw-kills-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-sw-kills" + " board with interval: " + getConfig().getInt("flat-sw-kills-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatswkills.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Games-played board for the flat sw set, off the main thread.
	    update = getConfig().getInt("flat-sw-played-update-interval");
	    if(getConfig().getBoolean("flat-sw-played-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-sw-played" + " board with interval: " + getConfig().getInt("flat-sw-played-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatswplayed.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Wins board for the flat sw set, off the main thread.
	    update = getConfig().getInt("flat-sw-wins-update-interval");
	    if(getConfig().getBoolean("flat-sw-wins-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-sw-wins" + " board with interval: " + getConfig().getInt("flat-sw-wins-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatswwins.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The sql sw set off the main thread.
	    update = getConfig().getInt("sql-sw-score-update-interval");
	    if(getConfig().getBoolean("sql-sw-score-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-sw-score" + " board with interval: " + getConfig().getInt("sql-sw-score-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlswscores.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Deaths board for the sql sw set, off the main thread.
	    update = getConfig().getInt("sql-sw-deaths-update-interval");
	    if(getConfig().getBoolean("sql-sw-deaths-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-sw-deaths" + " board with interval: " + getConfig().getInt("sql-sw-deaths-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlswdeaths.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Kills board for the sql sw set, off the main thread.
	    update = getConfig().getInt("sql-sw-kills-update-interval");
	    if(getConfig().getBoolean("sql-sw-kills-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-sw-kills" + " board with interval: " + getConfig().getInt("sql-sw-kills-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlswkills.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Games-played board for the sql sw set, off the main thread.
	    update = getConfig().getInt("sql-sw-played-update-interval");
	    if(getConfig().getBoolean("sql-sw-played-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-sw-played" + " board with interval: " + getConfig().getInt("sql-sw-played-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlswplayed.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Wins board for the sql sw set, off the main thread.
	    update = getConfig().getInt("sql-sw-wins-update-interval");
	    if(getConfig().getBoolean("sql-sw-wins-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-sw-wins" + " board with interval: " + getConfig().getInt("sql-sw-wins-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlswwins.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The flat ws set off the main thread.
	    update = getConfig().getInt("flat-ws-score-update-interval");
	    if(getConfig().getBoolean("flat-ws-score-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-ws-score" + " board with interval: " + getConfig().getInt("flat-ws-score-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatwsscore.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Deaths board for the flat ws set, off the main thread.
	    update = getConfig().getInt("flat-ws-deaths-update-interval");
	    if(getConfig().getBoolean("flat-ws-deaths-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-ws-deaths" + " board with interval: " + getConfig().getInt("flat-ws-deaths-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatwsdeaths.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Kills board for the flat ws set, off the main thread.
	    update = getConfig().getInt("flat-ws-kills-update-interval");
	    if(getConfig().getBoolean("flat-ws-kills-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-ws-kills" + " board with interval: " + getConfig().getInt("flat-ws-kills-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatwskills.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Games-played board for the flat ws set, off the main thread.
	    update = getConfig().getInt("flat-ws-played-update-interval");
	    if(getConfig().getBoolean("flat-ws-played-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-ws-played" + " board with interval: " + getConfig().getInt("flat-ws-played-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatwsplayed.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Wins board for the flat ws set, off the main thread.
	    update = getConfig().getInt("flat-ws-wins-update-interval");
	    if(getConfig().getBoolean("flat-ws-wins-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "flat-ws-wins" + " board with interval: " + getConfig().getInt("flat-ws-wins-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Flatwswins.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // The sql ws set off the main thread.
	    update = getConfig().getInt("sql-ws-score-update-interval");
	    if(getConfig().getBoolean("sql-ws-score-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-ws-score" + " board with interval: " + getConfig().getInt("sql-ws-score-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlwsscores.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Deaths board for the sql ws set, off the main thread.
	    update = getConfig().getInt("sql-ws-deaths-update-interval");
	    if(getConfig().getBoolean("sql-ws-deaths-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-ws-deaths" + " board with interval: " + getConfig().getInt("sql-ws-deaths-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlwsdeaths.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Kills board for the sql ws set, off the main thread.
	    update = getConfig().getInt("sql-ws-kills-update-interval");
	    if(getConfig().getBoolean("sql-ws-kills-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-ws-kills" + " board with interval: " + getConfig().getInt("sql-ws-kills-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlwskills.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Games-played board for the sql ws set, off the main thread.
	    update = getConfig().getInt("sql-ws-played-update-interval");
	    if(getConfig().getBoolean("sql-ws-played-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-ws-played" + " board with interval: " + getConfig().getInt("sql-ws-played-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlwsplayed.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
	    
	    // Wins board for the sql ws set; the last task of the async branch.
	    update = getConfig().getInt("sql-ws-wins-update-interval");
	    if(getConfig().getBoolean("sql-ws-wins-enabled"))
	    {
	    	logger.info("[LeaderHeads]" + " Launching the " + "sql-ws-wins" + " board with interval: " + getConfig().getInt("sql-ws-wins-update-interval") + " !");
	    	
		    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
		      public void run() {
		    	  Sqlwswins.update();   
		      }
		    }
		    , 0L, update * 20L);
	    }
        }
	}
	
	/**
	 * Writes one leaderboard entry into the world. It returns at once; on the next server tick it
	 * finds the wall sign at the stored location, writes the given lines to it, and turns any
	 * skull above the sign, or above the block the sign hangs on, into the head of highestPlayer.
	 */
	public static void transfer(final String highestPlayer, final String location, final List<String> signlines){
		// With no delay argument, scheduleSyncDelayedTask runs the task on the main thread at the
		// next tick, so block and sign changes happen there whichever thread calls transfer. The
		// parameters are final because the anonymous Runnable captures them.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
			// Silences deprecation warnings for the legacy material data and the name-based skull
			// owner calls used below.
			@SuppressWarnings("deprecation")
			public void run() {
		
		// Tools.getLocation turns the stored location string into a Location. A null result ends
		// the task with no change to the world.
		final Location loc = Tools.getLocation(location);
	
		if(loc == null){
			return;
		}
		
		// Only wall signs are handled: any other block at the location, including a standing sign
		// or air, ends the task, since the attached-face lookup below needs a wall-mounted sign.
		if(!loc.getBlock().getType().equals(Material.WALL_SIGN)){
			return;
		}
		
		  // The world is fetched by name to get the block state. The WALL_SIGN check above, made
		  // in the same tick, is what makes the cast to Sign hold.
		  Sign sign = (Sign)Bukkit.getServer().getWorld(loc.getWorld().getName()).getBlockAt(loc).getState();
		  // i is the sign line index, starting at 0.
		  Integer i = 0;
		  for (String line : signlines) {
				sign.setLine(i, line);
				// The change is pushed after every line, so four entries mean four writes. With
				// force set, the state is applied even if the block type no longer matches.
				sign.update(true);
				++i;
		  }

		  // Legacy material data of the sign, used only to learn which face it is attached to.
		  org.bukkit.material.Sign data = (org.bukkit.material.Sign) sign.getData();
		
		// getAttachedFace points at the supporting block. For a sign at (10, 64, 5) facing south,
		// it is NORTH, giving the block at (10, 64, 4).
		Block attachedblock = loc.getBlock().getRelative(data.getAttachedFace());
				
	    // The location of the supporting block, which is the base for the first head position.
	    Location attached = attachedblock.getLocation();
	   
		if(attached != null){
	    // add changes attached in place and returns it, so above becomes (10, 65, 4) in the
	    // example: the block on top of the supporting block.
	    Location above = attached.add(0, 1, 0);
	    
      // Only a block that is already a skull is changed; nothing is placed when the spot holds
      // anything else.
      if(above.getBlock() != null && above.getBlock().getType().equals(Material.SKULL)){
    	  Skull skull = (Skull) above.getBlock().getState();
			// Makes the skull a player head before assigning the owner.
			skull.setSkullType(SkullType.PLAYER);
			// The owner is set by player name, taken straight from highestPlayer.
			skull.setOwner(highestPlayer);
			// Applies the type and owner to the block in the world.
			skull.update(true);
      }
		}
      
		// Second candidate spot: directly above the sign, (10, 65, 5) in the example. loc is
		// changed in place, which does no harm because nothing after this reads its old value.
		// When both spots hold skulls, both are updated.
		Location above = loc.add(0, 1, 0);
 
      if(above.getBlock() != null && above.getBlock().getType().equals(Material.SKULL)){
    	  Skull skull = (Skull) above.getBlock().getState();
			skull.setSkullType(SkullType.PLAYER);
			skull.setOwner(highestPlayer);
			skull.update(true);
      }
 
      return;
}});}

	/**
	 * Only logs the shutdown; no data is saved here, and Bukkit itself cancels the repeating tasks
	 * started in onEnable.
	 */
	public void onDisable() {
		// Refreshes the logger field, in case it was never set.
		logger = this.getLogger();
		PluginDescriptionFile pdfFile = this.getDescription();
		this.getLogger().info(pdfFile.getName() + " has been disabled");
	}

	/**
	 * Registers each listener against the given plugin, in argument order; an empty argument list
	 * registers nothing. Being static, it does not depend on which instance calls it.
	 */
	public static void registerEvents(Plugin plugin, Listener... listeners) {
		for (Listener listener : listeners) {
			Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
		}
	}
	
	/**
	 * Looks up an Economy service through Vault. It returns false, leaving economy untouched, when
	 * the Vault plugin is not loaded or no economy provider is registered; otherwise it stores the
	 * provider and returns whether it is non-null.
	 */
	boolean setupEconomy() {
        // Without the Vault plugin there is nothing to query, so the service lookup is skipped.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        // The services manager returns the Economy registration with the highest priority, or null
        // when none exists.
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        // Stores the provider in the static field, where code outside this class can read it.
        economy = rsp.getProvider();
        return economy != null;
    }
	
}
