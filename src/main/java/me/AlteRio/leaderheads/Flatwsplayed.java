/*
 * Ranks up to nine players by the "played" value in their WickedSkyWars data files and shows that
 * ranking on signs and in a menu: the static update sends four formatted lines to each sign
 * location configured for a rank, and gui fills a nine-slot inventory with player heads. Both
 * build the ranking by repeated passes over the player list, each picking the highest remaining
 * value and then dropping that player. The constructor sets the static plugin and debug fields
 * that update reads, so it must run first. A configured command or a right-click on a listed sign
 * opens the menu, whose clicks are cancelled.
 */
package me.AlteRio.leaderheads;

import com.mooglemods.wickedskywars.WickedSkyWars;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class Flatwsplayed implements Listener {

    public static Main plugin;

    /**
     * Static and unboxed inside update, which throws a NullPointerException if no instance has
     * been built yet.
     */
    static Boolean debug;
    static Boolean enabled;
    
    Boolean gui_enabled;
    /**
     * Held with & codes translated so it matches translated inventory titles in onInventoryClick;
     * gui reads its title from the config afresh.
     */
    String menutitle;

    public Flatwsplayed(Main plugin) {
        Flatwsplayed.plugin = plugin;
        debug = plugin.getConfig().getBoolean("debug");
        enabled = plugin.getConfig().getBoolean("flat-ws-played-enabled");
        gui_enabled = plugin.getConfig().getBoolean("flat-ws-played-gui-enabled");
        menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("flat-ws-played-menutitle"));
    }

    /**
     * For each rank x the inner loop keeps the first player whose value is strictly above the best
     * so far, e.g. played values 3, 8 and 8 put the first-listed 8 at rank 1, the other 8 at rank
     * 2 and the 3 at rank 3. Because num starts at 0, a value of 0 never ranks, and once nobody is
     * left the remaining ranks write nothing.
     */
    @SuppressWarnings("deprecation")
    public static void update() {
        if (Bukkit.getPluginManager().getPlugin("WickedSkyWars") != null && Bukkit.getPluginManager().getPlugin("WickedSkyWars").isEnabled()) {
            if (debug) {
                System.out.print("[LeaderHeads] Updating the flat-ws-played boards !");
            }

            String highestPlayer = null;
            String highestId = null;
            int num = 0;

            // Ids map to names under "ids.<id>"; the name selects the data file.
            List<String> list = Main.playerList.getStringList("players"); // get players

            for (int x = 1; x <= 9; x++) { // how many stats do we need

                for (String id : list) {

                    String player = Main.playerList.getString("ids." + id); // Player's name

                    // Path is <WickedSkyWars data folder>/player_data/<name>.yml; without the
                    // folder or file the player is left out of this pass only.
                    final File dataDirectory = WickedSkyWars.get().getDataFolder();
                    final File playerDataDirectory = new File(dataDirectory, "player_data");
                    if (!playerDataDirectory.exists()) {
                        continue;
                    }

                    File playerFile = new File(playerDataDirectory, player + ".yml");
                    if (!playerFile.exists()) {
                        continue;
                    }

                    FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(playerFile);
                    // A missing "played" key reads as 0; the file is loaded again on each of up to
                    // nine passes.
                    Integer total = fileConfiguration.getInt("played", 0);

                    if (total == null) {
                        continue;
                    }

                    if (total > num) {
                        num = total;
                        highestPlayer = player;
                        highestId = id;
                    }
                }

                if (highestPlayer != null) {
                    // Entries are sign locations in the "world, x, y, z" form that
                    // onPlayerInteract builds; a rank without entries still removes its winner, so
                    // rank numbering stays in step.
                    if (!plugin.getConfig().getStringList("flat-ws-played" + x).isEmpty()) {
                        for (String s : plugin.getConfig().getStringList("flat-ws-played" + x)) { // for every sign
                            List<String> put = new ArrayList<>();
                            for (int i = 1; i <= 4; i++) { // for every line
                                // Templates flat-ws-played-line1 to line4 are filled with the
                                // name, the rank x and the value as a string, giving identical
                                // lines for every sign of this rank.
                                String line = Tools.transformString(plugin.getConfig().getString("flat-ws-played-line" + i), highestPlayer, x, String.valueOf(num));
                                put.add(line);
                            }

                            Main.transfer(highestPlayer, s, put); // trigger replacement & updating

                        }
                    }
                    // Dropping the winner and clearing the best values lets the next pass find the
                    // next-highest player.
                    list.remove(highestId);
                    highestPlayer = null;
                    highestId = null;
                    num = 0;
                }

            }

        }
    }

    /**
     * Only the message is lower-cased; the configured command is used as written and checked as a
     * prefix. The event is cancelled whether or not the player holds leaderheads.flat-ws-played,
     * and without it the no-permission message is sent.
     */
    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
        if (enabled) {
            String msg = e.getMessage();
            if (msg.toLowerCase().startsWith(plugin.getConfig().getString("flat-ws-played-command"))) {
                if (e.getPlayer().hasPermission("leaderheads.flat-ws-played")) {
                    e.setCancelled(true);
                    gui(e.getPlayer());
                } else {
                    e.setCancelled(true);
                    e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission")));
                }
            }
        }
    }

    /**
     * Same ranking as update, placed in slot x - 1, so ranks 1 to 9 fill slots 0 to 8; ranks with
     * no player stay empty.
     */
    @SuppressWarnings("deprecation")
    public void gui(Player viewer) {
        if (Bukkit.getPluginManager().getPlugin("WickedSkyWars") != null && Bukkit.getPluginManager().getPlugin("WickedSkyWars").isEnabled()) {
            // Guis
            Inventory inv = Bukkit.createInventory(null, 9, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("flat-ws-played-menutitle")));

            // Setting up the menu
            String highestPlayer = null;
            String highestId = null;
            int num = 0;

            List<String> list = Main.playerList.getStringList("players"); // get players

            for (int x = 1; x <= 9; x++) { // how many stats do we need

                for (String id : list) {
                    String player = Main.playerList.getString("ids." + id); // Player's name

                    // Get stats
                    final File dataDirectory = WickedSkyWars.get().getDataFolder();
                    final File playerDataDirectory = new File(dataDirectory, "player_data");
                    if (!playerDataDirectory.exists()) {
                        continue;
                    }

                    File playerFile = new File(playerDataDirectory, player + ".yml");
                    if (!playerFile.exists()) {
                        continue;
                    }

                    FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(playerFile);
                    Integer total = fileConfiguration.getInt("played", 0);

                    if (total == null) {
                        continue;
                    }

                    if (total > num) {
                        num = total;
                        highestPlayer = player;
                        highestId = id;
                    }
                }

                if (highestPlayer != null) { // put everything fine we have a winner !
                    SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
                    meta.setOwner(highestPlayer);
                    meta.setDisplayName("§e#" + x);

                    // The PLAYER ordinal as damage value gives the player-head form of SKULL_ITEM.
                    ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());

                    ArrayList<String> lore = new ArrayList<String>(); // set lore
                    // i runs 0 to 3 while the line keys run 1 to 4, hence i + 1.
                    for (int i = 0; i <= 3; i++) { // set where are lines and what they display
                        String line = Tools.transformString(plugin.getConfig().getString("flat-ws-played-line" + (i + 1)), highestPlayer, x, String.valueOf(num));
                        lore.add(line);
                    }
                    meta.setLore(lore);

                    stack.setItemMeta(meta);
                    inv.setItem(x - 1, stack);
                }

                // Clear stats for next iteration.
                list.remove(highestId);
                // Here the reset runs after every pass, including one without a winner.
                highestPlayer = null;
                highestId = null;
                num = 0;

            }

            // Menu loaded, open for player
            viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1, 1);
            viewer.openInventory(inv);
        }
    }

    /**
     * Active only while the board is enabled; matching is on the translated title alone, so any
     * inventory with the menu's title is locked, and clicks on empty slots return early.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (enabled) {
            if (e.getCurrentItem() == null) {
                return;
            }

            String title = ChatColor.translateAlternateColorCodes('&', e.getInventory().getTitle());

            if (title.equals(menutitle)) {
                e.setCancelled(true);
            }
        }
    }

    /**
     * The location text is the world name plus double coordinates, e.g. "world, 10.0, 64.0, -3.0",
     * and must equal an entry under flat-ws-played1 to flat-ws-played9; the board and its menu
     * must both be enabled.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        if (enabled) {

            if (gui_enabled) {

                Action a = e.getAction();
                if (a == Action.RIGHT_CLICK_BLOCK) {
                    Block block = e.getClickedBlock();
                    if (block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN) {
                        for (int x = 1; x <= 9; x++) {
                            String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX() + ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();
                            if (plugin.getConfig().getStringList("flat-ws-played" + x).contains(location)) {
                                gui(e.getPlayer());
                            }
                        }
                    }
                }

            }

        }
    }

}
