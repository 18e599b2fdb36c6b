/*
 * Ranks uSkyBlock island leaders by island score into nine places, and sends four formatted lines
 * to each board configured for a place. It also shows the same ranking as a nine-slot menu of
 * heads. The static update() reads the top-ten list through the uSkyBlock API and stores each
 * placed leader and score in the shared tempmap, which gui() ranks again to fill the menu. The
 * constructor must run first, because update() reads plugin and unboxes debug. A command prefix or
 * a right click on a listed sign opens the menu, and clicks inside it are cancelled.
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
import org.bukkit.plugin.Plugin;

import us.talabrek.ultimateskyblock.api.IslandLevel;
import us.talabrek.ultimateskyblock.api.uSkyBlockAPI;

public class Usblevel implements Listener {

    /**
     * Set by the constructor and used by the static update(), so it holds the instance constructed
     * last.
     */
    public static Main plugin;

    static Boolean debug;
    static Boolean enabled;
    static Boolean gui_enabled;
    String menutitle;

    /**
     * Maps each leader name to the island score of every leader placed by the last update(); gui()
     * reads it.
     */
    static Map<String, Double> tempmap = new HashMap<>();

    public Usblevel(Main plugin) {
        Usblevel.plugin = plugin;
        debug = plugin.getConfig().getBoolean("debug");
        enabled = plugin.getConfig().getBoolean("usb-level-enabled");
        gui_enabled = plugin.getConfig().getBoolean("usb-level-gui-enabled");
        menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("usb-level-menutitle"));
    }

    public static void update() {
        // A missing or disabled uSkyBlock plugin skips the update and keeps the previous ranking.
        if (Bukkit.getPluginManager().getPlugin("uSkyBlock") == null || !Bukkit.getPluginManager().getPlugin("uSkyBlock").isEnabled()) return;
        Plugin uplugin = Bukkit.getPluginManager().getPlugin("uSkyBlock");
        // If the plugin does not implement uSkyBlockAPI, nothing runs and tempmap keeps its old
        // contents.
        if (uplugin instanceof uSkyBlockAPI) {
            uSkyBlockAPI usb = (uSkyBlockAPI) uplugin;
            if (debug == true) {
                System.out.print("[LeaderHeads] Updating the usb-level boards !");
            }

            // The command is sent as the console before getTopTen() is read.
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "dev topten");

            tempmap.clear();

            String HighestPlayer = null;
            // Only a score strictly above Best replaces it, so islands scoring 0 or less are never
            // placed. The loop fills at most nine places, so if getTopTen() lists ten islands, the
            // lowest is left out.
            double Best = 0.0;

            Map<String, Double> topislands = new HashMap<>();

            List<IslandLevel> topusb = usb.getTopTen();

            for (IslandLevel level : topusb) {
                // Colour codes are stripped so the name can serve as a map key, skull owner and
                // line text. If two islands share a leader name, only the score put in later is
                // kept.
                topislands.put(ChatColor.stripColor(level.getLeaderName()), level.getScore());
            }

            // This is the same map object as topislands, not a copy, so a removal here also drops
            // the leader from the map scanned for later places.
            final Map<String, Double> temptopislands = topislands;

            // Loop through top players
            for (int x = 1; x <= 9; x++) {

                // Loop through player map
                for (Map.Entry<String, Double> entry : topislands.entrySet()) {

                    // Check if they're not counted yet
                    if (temptopislands.containsKey(entry.getKey())) {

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
                    if (!(plugin.getConfig().getStringList("usb-level" + x).isEmpty())) {

                        // Loop through boards
                        for (String s : plugin.getConfig().getStringList("usb-level" + x)) {

                            List<String> put = new ArrayList<>();

                            // Make the lines
                            for (int i = 1; i <= 4; i++) {
                                // String.valueOf on a double always shows a decimal part, for
                                // example 152.5 gives "152.5" and 100 gives "100.0".
                                String toput = Tools.transformString(plugin.getConfig().getString("usb-level-line" + i), HighestPlayer, x, String.valueOf(Best));
                                put.add(toput);
                            }

                            // Send the lines to the board
                            Main.transfer(HighestPlayer, s, put);
                        }
                    }

                    // Fill maps, reset variables
                    tempmap.put(HighestPlayer, Best);
                    // The removal comes after the scan finishes, so the map is not modified during
                    // iteration.
                    temptopislands.remove(HighestPlayer);
                    HighestPlayer = null;
                    Best = 0.0;
                }
            }
        }
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event){
        if(enabled == true) {
            String msg = event.getMessage();
            // The match is by prefix against the lowercased message, so upper-case input still
            // matches a lower-case configured command.
            if (msg.toLowerCase().startsWith(plugin.getConfig().getString("usb-level-command"))) {
                if (event.getPlayer().hasPermission("leaderheads.usb-level")) {
                    // Cancelling stops the server from handling the typed command further.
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

        // gui() applies the same plugin checks as update() before building the menu.
        if (Bukkit.getPluginManager().getPlugin("uSkyBlock") == null || !Bukkit.getPluginManager().getPlugin("uSkyBlock").isEnabled()) return;

        Plugin uplugin = Bukkit.getPluginManager().getPlugin("uSkyBlock");
        // The API object is not used here; the check only decides whether the menu opens.
        if (uplugin instanceof uSkyBlockAPI) {

            Inventory inv = Bukkit.createInventory(null, 9, menutitle);

            String HighestPlayer = null;
            // A boxed Double; the > comparison below unboxes it against each entry's value.
            Double Best = 0.0;

            // A working copy, so removing placed leaders leaves tempmap intact for later calls.
            Map<String, Double> temp = new HashMap<>();

            for (Map.Entry<String, Double> entry : tempmap.entrySet()) {
                temp.put(entry.getKey(), entry.getValue());
            }

            for (int x = 1; x <= 9 ; x++) {

                // Scans every entry of tempmap but counts only those still in temp, which picks
                // the highest unplaced score.
                for (Map.Entry<String, Double> entry : tempmap.entrySet()) {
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

                    // i runs from 0 to 3, so i + 1 reads the same line templates 1 to 4 that
                    // update() uses.
                    for (int i = 0; i <= 3; i++) {
                        String toput = Tools.transformString(plugin.getConfig().getString("usb-level-line" + (i + 1)), HighestPlayer, x, String.valueOf(Best));
                        lore.add(toput);
                    }

                    meta.setLore(lore);
                    stack.setItemMeta(meta);
                    // Place x goes in slot x - 1, so first place is the leftmost slot, and
                    // unfilled places leave their slots empty.
                    inv.setItem(x - 1, stack);
                }

                // When no leader was found, the null removal does nothing and the later passes
                // find nothing either.
                temp.remove(HighestPlayer);
                HighestPlayer = null;
                Best = 0.0;
            }

            viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1, 1);
            viewer.openInventory(inv);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (enabled == true) {
            if (event.getCurrentItem() != null) {
                final String title = ChatColor.translateAlternateColorCodes('&', event.getInventory().getTitle());

                // Any inventory whose translated title equals menutitle is treated as this menu.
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
                        // The key is "world, x, y, z" with double coordinates, for example "world,
                        // 5.0, 70.0, 12.0", and it must equal a board entry exactly.
                        String location = block.getLocation().getWorld().getName() + ", " + block.getLocation().getX() + ", " + block.getLocation().getY() + ", " + block.getLocation().getZ();

                        // Every place list that holds this sign's location calls gui().
                        if (plugin.getConfig().getStringList("usb-level" + x).contains(location)) {
                            gui(event.getPlayer());
                        }
                    }
                }
            }
        }
    }
}
