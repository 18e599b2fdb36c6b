package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The stand-in server (the host's part, not a Minecraft server). Started in a folder, it enables
 * the stand-in plugins, loads each plugins/*.jar by its plugin.yml, ticks 20 times a second and
 * runs console lines from standard input on the main thread. What reaches players is printed.
 */
public class StandInServer implements Server, ConsoleCommandSender {
	/** The stand-in plugins by the names the boards look up; null: a plugin with only a name. */
	private static final Map<String, Supplier<JavaPlugin>> STAND_INS = new LinkedHashMap<>();
	static {
		STAND_INS.put("Vault", net.milkbowl.vault.Vault::new);
		STAND_INS.put("ScoreboardStats", com.github.games647.scoreboardstats.ScoreboardStats::new);
		STAND_INS.put("Votifier", null);
		STAND_INS.put("GAListener", com.swifteh.GAL.GAL::new);
		STAND_INS.put("IslandWorld", pl.islandworld.IslandWorld::new);
		STAND_INS.put("BattleLevels", me.AlteRio.battlelevels.BattleLevels::new);
		STAND_INS.put("PlayerPoints", org.black_ixx.playerpoints.PlayerPoints::new);
		STAND_INS.put("killStats", com.gmail.dejayyy.killStats.ksMain::new);
		STAND_INS.put("UltimateVotes", teozfrank.ultimatevotes.UltimateVotes::new);
		STAND_INS.put("uSkyBlock", us.talabrek.ultimateskyblock.uSkyBlock::new);
		STAND_INS.put("ASkyBlock", null);
		STAND_INS.put("AcidIsland", null);
		STAND_INS.put("RewardVoting", null);
		STAND_INS.put("SkyWars", vc.pvp.skywars.SkyWars::new);
		STAND_INS.put("WickedSkyWars", com.mooglemods.wickedskywars.WickedSkyWars::new);
	}

	private final File folder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, World> worlds = new ConcurrentHashMap<>();
	private final Map<String, Player> players = new ConcurrentHashMap<>();
	private final List<JavaPlugin> loaded = new ArrayList<>();

	public StandInServer(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		for (String name : Arrays.asList("world", "world_nether", "world_the_end")) {
			worlds.put(name, new World(name));
		}
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), System.out);
		server.start();
		BlockingQueue<String> console = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					console.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			console.add("stop");
		}, "Console reader");
		reader.setDaemon(true);
		reader.start();
		while (true) {
			long start = System.currentTimeMillis();
			for (String line; (line = console.poll()) != null;) {
				if (line.trim().equals("stop")) {
					server.stop();
					System.exit(0);
				}
				server.command(line);
			}
			server.tick();
			Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
		}
	}

	/** Enables the stand-in plugins, then every plugins/*.jar. */
	public void start() throws Exception {
		for (Map.Entry<String, Supplier<JavaPlugin>> standIn : STAND_INS.entrySet()) {
			JavaPlugin plugin = standIn.getValue() == null ? new JavaPlugin() : standIn.getValue().get();
			enable(plugin, new PluginDescriptionFile(standIn.getKey(), "stand-in", plugin.getClass().getName()));
		}
		File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars != null) {
			Arrays.sort(jars);
			for (File jar : jars) {
				loadPlugin(jar);
			}
		}
	}

	/** Loads a plugin jar (or classes folder) by its plugin.yml and enables it. */
	public JavaPlugin loadPlugin(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		URL yml = loader.findResource("plugin.yml");
		if (yml == null) {
			throw new IOException(jar + " holds no plugin.yml");
		}
		PluginDescriptionFile description;
		try (InputStream in = yml.openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor()
				.newInstance();
		enable(plugin, description);
		return plugin;
	}

	private void enable(JavaPlugin plugin, PluginDescriptionFile description) {
		plugin.init(this, description, new File(new File(folder, "plugins"), description.getName()), out);
		pluginManager.addPlugin(plugin);
		loaded.add(plugin);
		plugin.setEnabled(true);
	}

	/** Disables every plugin, the last loaded first, and drops their tasks. */
	public void stop() {
		List<JavaPlugin> reversed = new ArrayList<>(loaded);
		Collections.reverse(reversed);
		for (JavaPlugin plugin : reversed) {
			plugin.setEnabled(false);
			scheduler.cancelTasks(plugin);
		}
	}

	/** Runs one console line (see the README for the lines). */
	public void command(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "":
				break;
			case "setblock":
				World world = world(words[1]);
				if (world != null) {
					world.setBlock(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]),
							Material.valueOf(words[5]), words.length > 6 ? BlockFace.valueOf(words[6]) : BlockFace.NORTH);
				}
				break;
			case "block":
				printBlock(block(words, 1));
				break;
			case "join":
				Player joined = new Player(words[1],
						UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)),
						new Location(worlds.get("world"), 0, 64, 0), out);
				players.put(words[1].toLowerCase(), joined);
				pluginManager.callEvent(new PlayerJoinEvent(joined));
				break;
			case "op":
				player(words[1]).setOp(true);
				break;
			case "chat":
				String text = line.trim().split("\\s+", 3)[2];
				if (text.startsWith("/")) {
					PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player(words[1]), text);
					pluginManager.callEvent(event);
					// A Bukkit server would go on to dispatch an uncancelled command. Here nothing
					// is dispatched, so the player always gets "Unknown command".
					if (!event.isCancelled()) {
						player(words[1]).sendMessage("Unknown command");
					}
				} else {
					out.println("<" + words[1] + "> " + text);
				}
				break;
			case "rightclick":
				pluginManager.callEvent(new PlayerInteractEvent(player(words[1]), Action.RIGHT_CLICK_BLOCK, block(words, 2)));
				break;
			case "invclick":
				InventoryClickEvent click = new InventoryClickEvent(player(words[1]).getOpenInventory(),
						Integer.parseInt(words[2]));
				pluginManager.callEvent(click);
				out.println("[" + words[1] + "] click: " + (click.isCancelled() ? "cancelled" : "not cancelled"));
				break;
			default:
				out.println("Unknown console command: " + words[0]);
			}
		} catch (RuntimeException e) {
			out.println("Cannot run '" + line + "': " + e);
		}
	}

	private World world(String name) {
		World world = worlds.get(name);
		if (world == null) {
			out.println("Unknown world: " + name);
		}
		return world;
	}

	private Block block(String[] words, int from) {
		return world(words[from]).getBlockAt(Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]),
				Integer.parseInt(words[from + 3]));
	}

	private Player player(String name) {
		Player player = players.get(name.toLowerCase());
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " online");
		}
		return player;
	}

	private void printBlock(Block block) {
		Location at = block.getLocation();
		out.println("block " + at.getWorld().getName() + " " + at.getBlockX() + " " + at.getBlockY() + " "
				+ at.getBlockZ() + ": " + block.getType());
		BlockState state = block.getState();
		if (state instanceof Sign) {
			for (int i = 0; i < 4; i++) {
				out.println("  line " + (i + 1) + ": " + ((Sign) state).getLine(i));
			}
		} else if (state instanceof Skull) {
			out.println("  skull: " + ((Skull) state).getSkullType() + ", owner " + ((Skull) state).getOwner());
		}
	}

	/** The host's: runs one tick (the main loop does this 20 times a second). */
	public void tick() {
		scheduler.tick();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public ConsoleCommandSender getConsoleSender() {
		return this;
	}

	/** Offers the line to each enabled plugin's onCommand until one handles it. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		// Unlike Bukkit, which routes a command through the commands plugins declare in
		// plugin.yml, this hands the first word as the label to each enabled plugin's onCommand in
		// load order. It stops at the first that returns true.
		for (Plugin plugin : pluginManager.getPlugins()) {
			if (plugin.isEnabled() && ((JavaPlugin) plugin).onCommand(sender, words[0],
					Arrays.copyOfRange(words, 1, words.length))) {
				return true;
			}
		}
		sender.sendMessage("Unknown command");
		return false;
	}

	public String getName() {
		return "CONSOLE";
	}

	public void sendMessage(String message) {
		out.println("[CONSOLE] " + message);
	}
}
