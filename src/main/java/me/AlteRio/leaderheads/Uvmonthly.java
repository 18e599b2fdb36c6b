/*
 * Ranks players by their monthly vote counts from UltimateVotes into nine places, and sends four
 * formatted lines to the boards configured for each place. The same ranking is shown as a
 * nine-slot menu of heads. update() builds the candidate set from the ids and names in
 * Main.playerList, asks the vote API for each count, and stores the placed players in the shared
 * tempmap. gui() reads tempmap, so it shows the state from the last update. The constructor must
 * run before update(), which reads plugin and unboxes debug.
 */
package me.AlteRio.leaderheads;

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

import teozfrank.ultimatevotes.util.UltimateVotesAPI;

public class Uvmonthly implements Listener {

    /**
     * Assigned in the constructor so the static update() can read the config.
     */
    public static Main plugin;

    static Boolean debug;
    static Boolean enabled;
    Boolean gui_enabled;
    String menutitle;

    /**
     * Ranking from update(), name to monthly votes. update() clears this map before ranking
     * again.
     */
    static Map<String, Integer> tempmap = new HashMap<>();

    public Uvmonthly(Main plugin) {
        Uvmonthly.plugin = plugin;
        debug = plugin.getConfig().getBoolean("debug");
        enabled = plugin.getConfig().getBoolean("uv-monthly-enabled");
        gui_enabled = plugin.getConfig().getBoolean("uv-monthly-gui-enabled");
        menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("uv-monthly-menutitle"));
    }

    public static void update() {
        // UltimateVotes and Votifier must both be present and enabled, or the update is skipped
        // and tempmap keeps the last ranking.
        if (Bukkit.getPluginManager().getPlugin("UltimateVotes") == null || Bukkit.getPluginManager().getPlugin("Votifier") == null ||
                !Bukkit.getPluginManager().getPlugin("UltimateVotes").isEnabled() || !Bukkit.getPluginManager().getPlugin("Votifier").isEnabled()) return;

        if (debug == true) {
            System.out.print("[LeaderHeads] Updating the uv-monthly boards !");
        }
        // No step after this returns early, so once both plugins pass, tempmap is rebuilt
        // completely on every call.
        tempmap.clear();

        String HighestPlayer = null;
        // Starts at 0, and only a strictly greater count replaces it, so players with no monthly
        // votes are never placed. Ties go to whichever player the HashMap iterates first.
        int Best = 0;

        // Only players recorded under "players" in Main.playerList are considered; each id is
        // resolved to a name through "ids." + id.
        List<String> list = Main.playerList.getStringList("players");
        Map<String, Integer> topvotes = new HashMap<>();

        for (String id : list) {
            String player = Main.playerList.getString("ids." + id);

            // A null count means the API has no monthly figure, and the player is skipped. A name
            // reached from two ids keeps the later count.
            Integer monthlyVotes = UltimateVotesAPI.getPlayerMonthlyVotes(player);

            if (monthlyVotes != null) {
                topvotes.put(player, monthlyVotes);
            }
        }

        // The same object as topvotes, so removing a placed player here also excludes them from
        // later scans.
        final Map<String, Integer> temptopvotes = topvotes;

        // Loop through top players
        for (int x = 1; x <= 9; x++) {

            // Loop through player map
            for (Map.Entry<String, Integer> entry : topvotes.entrySet()) {

                // Check if they're not counted yet
                if (temptopvotes.containsKey(entry.getKey())) {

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
                if (!(plugin.getConfig().getStringList("uv-monthly" + x).isEmpty())) {

                    // Loop through boards
                    for (String s : plugin.getConfig().getStringList("uv-monthly" + x)) {

                        List<String> put = new ArrayList<>();

                        // Make the lines
                        for (int i = 1; i <= 4; i++) {
                            // Line templates "uv-monthly-line1" to "-line4" are filled with the
                            // name, the place and the vote count as text, for example 12 gives
                            // "12".
                            String toput = Tools.transformString(plugin.getConfig().getString("uv-monthly-line" + i), HighestPlayer, x, String.valueOf(Best));
                            put.add(toput);
                        }

                        // Send the lines to the board
                        Main.transfer(HighestPlayer, s, put);
                    }
                }

                // Fill maps, reset variables
                tempmap.put(HighestPlayer, Best);
                // The removal runs after the inner scan, so topvotes is not changed while it is
                // iterated.
                temptopvotes.remove(HighestPlayer);
                HighestPlayer = null;
                Best = 0;
            }
        }
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event){
        if(enabled == true) {
            String msg = event.getMessage();
            // The configured command is matched as a prefix of the lowercased message.
            if(msg.toLowerCase().startsWith(plugin.getConfig().getString("uv-monthly-command"))) {
                if (event.getPlayer().hasPermission("leaderheads.uv-monthly")) {
                    event.setCancelled(true);
                    gui(event.getPlayer());
                } else {
                    // Cancelled in both branches, so the typed command never reaches another
                    // handler's command processing.
                    event.setCancelled(true);
                    event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission")));
                }
            }
        }
    }

    public void gui(Player viewer) {

        // The same plugin checks as update(), so the menu never opens while either vote plugin is
        // unavailable.
        if (Bukkit.getPluginManager().getPlugin("UltimateVotes") == null || Bukkit.getPluginManager().getPlugin("Votifier") == null ||
                !Bukkit.getPluginManager().getPlugin("UltimateVotes").isEnabled() || !Bukkit.getPluginManager().getPlugin("Votifier").isEnabled()) return;

        Inventory inv = Bukkit.createInventory(null, 9, menutitle);

        String HighestPlayer = null;
        // A boxed Integer; each > comparison unboxes it.
        Integer Best = 0;

        // A copy of tempmap that tracks unplaced players, so the shared ranking is not emptied by
        // building a menu.
        Map<String, Integer> temp = new HashMap<>();

        for (Map.Entry<String, Integer> entry : tempmap.entrySet()) {
            temp.put(entry.getKey(), entry.getValue());
        }

        // Repeats the selection from update() over tempmap, so the order matches the boards except
        // where ties fall differently.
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
                    String toput = Tools.transformString(plugin.getConfig().getString("uv-monthly-line" + (i + 1)), HighestPlayer, x, String.valueOf(Best));
                    lore.add(toput);
                }

                meta.setLore(lore);
                stack.setItemMeta(meta);
                // Slot x - 1 holds place x; empty places leave gaps at the end of the row.
                inv.setItem(x - 1, stack);
            }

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
                // Both sides are colour-translated before comparison, so a title configured with &
                // codes still matches.
                final String title = ChatColor.translateAlternateColorCodes('&', event.getInventory().getTitle());

                if (title.equals(menutitle)) {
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
                        // For example "world, 10.0, 64.0, -3.0"; it must equal a board entry
                        // character for character.
                        String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX() + ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();

                        // Checked against the lists for places 1 to 9; each list containing the
                        // location calls gui().
                        if (plugin.getConfig().getStringList("uv-monthly" + x).contains(location)) {
                            gui(event.getPlayer());
                        }
                    }
                }
            }
        }
    }
}
