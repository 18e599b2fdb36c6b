/*
 * Ranks players by SkyWars wins read from WickedSkyWars into nine places. For each place it sends
 * four formatted lines to every board configured for it, and it also shows the ranking as a
 * nine-slot menu of heads. The static update() fills the shared tempmap, and gui() ranks that map
 * again, so the menu shows whatever the last update produced and is empty before the first one.
 * The constructor must run before update(), because update() reads plugin and unboxes debug. A
 * configured command prefix or a right click on a listed sign opens the menu, and clicks inside it
 * are cancelled.
 */
package me.AlteRio.leaderheads;

import com.mooglemods.wickedskywars.WickedSkyWars;
import com.mooglemods.wickedskywars.database.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.Sound;
import org.bukkit.block.Block;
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

public class Sqlwswins implements Listener {

    /**
     * Set by the constructor and read by the static update(), so the instance constructed last
     * provides the config.
     */
    public static Main plugin;

    static Boolean debug;
    static Boolean enabled;
    Boolean gui_enabled;
    String menutitle;

    /**
     * Maps each name to its wins for every player placed by the last update(); gui() lays out the
     * menu from it.
     */
    static Map<String, Integer> tempmap = new HashMap<>();

    public Sqlwswins(Main plugin) {
        Sqlwswins.plugin = plugin;
        debug = plugin.getConfig().getBoolean("debug");
        enabled = plugin.getConfig().getBoolean("sql-ws-wins-enabled");
        gui_enabled = plugin.getConfig().getBoolean("sql-ws-wins-gui-enabled");
        menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("sql-ws-wins-menutitle"));
    }

    public static void update() {
        // A missing or a disabled WickedSkyWars plugin skips the update and leaves tempmap as it
        // was.
        if (Bukkit.getPluginManager().getPlugin("WickedSkyWars") == null || !Bukkit.getPluginManager().getPlugin("WickedSkyWars").isEnabled()) return;
        Database database = WickedSkyWars.getDB();
        // Returns before the clear below, so an absent database or a failed connection check keeps
        // the previous ranking for the menu.
        if (database == null || !database.checkConnection()) return;
        if (debug == true) {
            System.out.print("[LeaderHeads] Updating the sql-ws-wins boards !");
        }

        // The clear happens before the query, so if the query returns null the menu stays empty
        // until a later update succeeds.
        tempmap.clear();

        Map<String, Integer> winmap = WickedSkyWarsAPI.getAllWins();

        // No map when the query failed: the next update asks again
        if (winmap == null) return;

        // This is the same map object as winmap, not a copy, so removing a ranked player also
        // removes them from the map being scanned.
        Map<String, Integer> tempwinmap = winmap;

        String HighestPlayer = null;
        // Only a value strictly greater than Best replaces it, and Best starts at 0, so a player
        // with 0 wins is never ranked and fewer than nine places can be filled. On a tie, the
        // entry met first in the map's iteration order takes the place. Example: {A=5, B=5, C=0}
        // fills places 1 and 2 with A and B and leaves places 3 to 9 empty.
        int Best = 0;

        // Loop through top players
        for (int x = 1; x <= 9; x++) {

            // Loop through player map
            for (Map.Entry<String, Integer> entry : winmap.entrySet()) {

                // Check if they're not counted yet
                if (tempwinmap.containsKey(entry.getKey())) {

                    // Check for the highest value
                    if (entry.getValue() > Best) {
                        HighestPlayer = entry.getKey();
                        Best = entry.getValue();
                    }
                }
            }

            // If highest value is found
            if (HighestPlayer != null) {

                // If boards exist for this place
                if (!(plugin.getConfig().getStringList("sql-ws-wins" + x).isEmpty())) {

                    // Loop through boards
                    for (String s : plugin.getConfig().getStringList("sql-ws-wins" + x)) {

                        List<String> put = new ArrayList<>();

                        // Make the lines
                        for (int i = 1; i <= 4; i++) {
                            // Each board gets the templates "sql-ws-wins-line1" to "-line4", each
                            // given the player name, the place number and the wins as text.
                            String toput = Tools.transformString(plugin.getConfig().getString("sql-ws-wins-line" + i), HighestPlayer, x, String.valueOf(Best));
                            put.add(toput);
                        }

                        // Send the lines to the board
                        Main.transfer(HighestPlayer, s, put);
                    }
                }

                // Fill maps, reset variables
                tempmap.put(HighestPlayer, Best);
                // The removal runs after the scan of winmap has finished, so the map is not
                // changed during iteration. In later places the removed player fails the
                // containsKey check.
                tempwinmap.remove(HighestPlayer);
                HighestPlayer = null;
                Best = 0;
            }
        }
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event){
        // Unboxes enabled, which holds only after the constructor has set it.
        if(enabled == true) {
            String msg = event.getMessage();
            // The message is lowercased but the configured command is not. The match is by prefix,
            // so "/wins" matches "/WINS" and also "/winsboard".
            if (msg.toLowerCase().startsWith(plugin.getConfig().getString("sql-ws-wins-command"))) {
                if (event.getPlayer().hasPermission("leaderheads.sql-ws-wins")) {
                    // Cancelling keeps the server from handling the message as a command.
                    event.setCancelled(true);
                    gui(event.getPlayer());
                } else {
                    event.setCancelled(true);
                    event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission")));
                }
            }
        }
    }

    public void gui(Player viewer) {

        if (Bukkit.getPluginManager().getPlugin("WickedSkyWars") == null || !Bukkit.getPluginManager().getPlugin("WickedSkyWars").isEnabled()) return;

        // Nine slots, one per place; onInventoryClick recognises the menu by this title.
        Inventory inv = Bukkit.createInventory(null, 9, menutitle);

        String HighestPlayer = null;
        Integer Best = 0;

        // A copy that records which players already have a place, so tempmap stays whole for the
        // next menu.
        Map<String, Integer> temp = new HashMap<>();

        for (Map.Entry<String, Integer> entry : tempmap.entrySet()) {
            temp.put(entry.getKey(), entry.getValue());
        }

        for (int x = 1; x <= 9 ; x++) {

            for (Map.Entry<String, Integer> entry : tempmap.entrySet()) {
                if (temp.containsKey(entry.getKey())) {
                    if (entry.getValue() > Best) {
                        HighestPlayer = entry.getKey();
                        Best = entry.getValue();
                    }
                }
            }

            if (HighestPlayer != null) {

                SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
                meta.setOwner(HighestPlayer);
                meta.setDisplayName("§e#" + x);
                ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
                ArrayList<String> lore = new ArrayList<>();


                for (int i =0; i <= 3; i++) {
                    String toput = Tools.transformString(plugin.getConfig().getString("sql-ws-wins-line" + (i + 1)), HighestPlayer, x, String.valueOf(Best));
                    lore.add(toput);
                }

                meta.setLore(lore);
                stack.setItemMeta(meta);
                inv.setItem(x - 1, stack);
            }

            // Runs even when no player was found; removing a null key from a HashMap only returns
            // null.
            temp.remove(HighestPlayer);
            HighestPlayer = null;
            Best = 0;
        }

        viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1, 1);
        viewer.openInventory(inv);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (enabled == true) {
            if (event.getCurrentItem() != null) {
                // Both titles are colour-translated, so a title configured with & codes still
                // matches.
                final String title = ChatColor.translateAlternateColorCodes('&', event.getInventory().getTitle());

                if (title.equals(menutitle)) {
                    // Cancelling stops the heads from being taken or moved.
                    event.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (enabled == true && gui_enabled == true) {
            if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                Block block = event.getClickedBlock();

                if (block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN) {

                    for (int x = 1; x <= 9; x++) {
                        // Built as "world, x, y, z" from the block's double coordinates, for
                        // example "world, 10.0, 64.0, -3.0", and it must match the stored board
                        // entry exactly.
                        String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX() + ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();

                        // The location is checked against the lists for places 1 to 9, and gui()
                        // is called once for each list that contains it.
                        if (plugin.getConfig().getStringList("sql-ws-wins" + x).contains(location)) {
                            gui(event.getPlayer());
                        }
                    }
                }
            }
        }
    }
}
