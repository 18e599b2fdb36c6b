/*
 * Ranks players by the "wins" value in WickedSkyWars per-player YAML files and shows the top nine
 * in two ways. update() sends four formatted lines per rank to every location listed under
 * flat-ws-wins1 to flat-ws-wins9 through Main.transfer. gui() opens a nine-slot inventory of
 * player heads. Candidates come from Main.playerList, where "players" holds ids and "ids.<id>"
 * holds the name used for the data file. The constructor stores the plugin and flags in static
 * fields that update() reads, so an instance must exist before update() runs.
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

public class Flatwswins
  implements Listener
{
  public static Main plugin;
  static Boolean debug;
  static Boolean enabled;
  Boolean gui_enabled;
  String menutitle;
  
  /**
   * Reads every setting once, so config changes take effect only when a new instance is built.
   */
  public Flatwswins(Main plugin)
  {
    Flatwswins.plugin = plugin;
    debug = plugin.getConfig().getBoolean("debug");
    enabled = plugin.getConfig().getBoolean("flat-ws-wins-enabled");
    this.gui_enabled = plugin.getConfig().getBoolean("flat-ws-wins-gui-enabled");
    menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("flat-ws-wins-menutitle"));
  }
  
  public static void update() {
    // Nothing happens unless WickedSkyWars is loaded and enabled, because WickedSkyWars.get()
    // supplies the data folder below.
    if ((Bukkit.getPluginManager().getPlugin("WickedSkyWars") != null) && (Bukkit.getPluginManager().getPlugin("WickedSkyWars").isEnabled())) {
      if (debug) System.out.print("[LeaderHeads] Updating the flat-ws-wins boards !");
      String highestPlayer = null;String highestId = null;
      int best = 0;
      // Each round removes the ranked id from this list, so that player cannot take a later rank.
      List<String> list = Main.playerList.getStringList("players");
      // Nine rounds each pick one rank by a full scan, and every round reloads every player's
      // file, so the work grows with nine times the player count.
      for (int x = 1; x <= 9; x++) {
        // find the player with the most wins among those not yet ranked
        for (String id : list) {
          String player = Main.playerList.getString("ids." + id);
          File dataDirectory = WickedSkyWars.get().getDataFolder();
          File playerDataDirectory = new File(dataDirectory, "player_data");
          if (!playerDataDirectory.exists()) {
            continue;
          }
          File playerFile = new File(playerDataDirectory, player + ".yml");
          if (!playerFile.exists()) {
            continue;
          }
          FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(playerFile);
          Integer total = fileConfiguration.getInt("wins", 0);
          // With a strict comparison, a player with 0 wins is never ranked, and the first player
          // met in the list keeps a tie. Example: wins 7, 7, 3 give ranks 1 and 2 to the two 7s in
          // list order and rank 3 to the 3.
          if ((total == null) || (total <= best)) continue;
          highestPlayer = player;
          highestId = id;
          best = total;
        }
        // If a round finds nobody, every later round also finds nobody, so boards past that rank
        // are left as they were.
        if (highestPlayer != null) {
          if (!plugin.getConfig().getStringList("flat-ws-wins" + x).isEmpty()) {
            // Every location string in flat-ws-wins<x> gets the same four lines; these are the
            // same entries onPlayerInteract compares sign positions against.
            for (String s : plugin.getConfig().getStringList("flat-ws-wins" + x)) {
              List<String> put = new ArrayList<>();
              for (int i = 1; i <= 4; i++) {
                // Templates flat-ws-wins-line1 to line4 are passed to Tools.transformString with
                // the name, the rank x and the win count as text.
                String line = Tools.transformString(plugin.getConfig().getString("flat-ws-wins-line" + i), highestPlayer, x, String.valueOf(best));
                put.add(line);
              }
              Main.transfer(highestPlayer, s, put);
            }
          }
          list.remove(highestId);
          highestPlayer = null;
          highestId = null;
          // Resetting best to 0 lets the next round accept any remaining positive count.
          best = 0;
        }
      }
    }
  }
  
  @EventHandler
  public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
    if (enabled) {
      String msg = event.getMessage();
      // The message is lowercased before the prefix test, so only a lowercase configured command
      // can match; gui_enabled is not checked on this path.
      if (msg.toLowerCase().startsWith(plugin.getConfig().getString("flat-ws-wins-command"))) {
        if (event.getPlayer().hasPermission("leaderheads.flat-ws-wins")) {
          // Cancelled in both branches so the server does not go on to process the typed command.
          event.setCancelled(true);
          gui(event.getPlayer());
        } else {
          event.setCancelled(true);
          event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission")));
        }
      }
    }
  }
  
  /**
   * Repeats update()'s ranking straight from the data files rather than using stored results, so
   * the menu reflects the files at the moment it opens.
   */
  public void gui(Player viewer)
  {
    if ((Bukkit.getPluginManager().getPlugin("WickedSkyWars") != null) && (Bukkit.getPluginManager().getPlugin("WickedSkyWars").isEnabled())) {
      // The title is read from config again and must equal menutitle for onInventoryClick to
      // recognise this inventory.
      Inventory inv = Bukkit.createInventory(null, 9, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("flat-ws-wins-menutitle")));
      String highestPlayer = null;String highestId = null;
      int best = 0;
      List<String> list = Main.playerList.getStringList("players");
      for (int x = 1; x <= 9; x++)
      {
        for (String id : list) {
          String player = Main.playerList.getString("ids." + id);
          File dataDirectory = WickedSkyWars.get().getDataFolder();
          File playerDataDirectory = new File(dataDirectory, "player_data");
          if (!playerDataDirectory.exists()) {
            continue;
          }
          File playerFile = new File(playerDataDirectory, player + ".yml");
          if (!playerFile.exists()) {
            continue;
          }
          FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(playerFile);
          Integer total = fileConfiguration.getInt("wins", 0);
          if ((total == null) || (total <= best)) continue;
          highestPlayer = player;
          highestId = id;
          best = total;
        }
        
        if (highestPlayer != null) {
          SkullMeta meta = (SkullMeta)Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
          meta.setOwner(highestPlayer);
          meta.setDisplayName("§e#" + x);
          ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short)SkullType.PLAYER.ordinal());
          ArrayList<String> lore = new ArrayList<>();
          for (int i = 0; i <= 3; i++) {
            String line = Tools.transformString(plugin.getConfig().getString("flat-ws-wins-line" + (i + 1)), highestPlayer, x, String.valueOf(best));
            lore.add(line);
          }
          meta.setLore(lore);
          stack.setItemMeta(meta);
          // Rank x goes into slot x − 1, so rank 1 is slot 0 and rank 9 is slot 8; ranks with
          // nobody leave empty slots.
          inv.setItem(x - 1, stack);
        }
        list.remove(highestId);
        highestPlayer = null;
        highestId = null;
        best = 0;
      }
      
      viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1, 1);
      viewer.openInventory(inv);
    }
  }
  
  @EventHandler
  public void onInventoryClick(InventoryClickEvent event)
  {
    // Cancels any click on an item in an inventory whose colour-translated title equals menutitle,
    // so the heads cannot be taken out; clicks with no current item pass through.
    if (enabled && (event.getCurrentItem() != null) && (ChatColor.translateAlternateColorCodes('&', event.getInventory().getTitle()).equals(this.menutitle))) {
      event.setCancelled(true);
    }
  }
  
  @EventHandler
  public void onPlayerInteract(PlayerInteractEvent event)
  {
    if (enabled && this.gui_enabled && (
      event.getAction() == Action.RIGHT_CLICK_BLOCK) && (
      (event.getClickedBlock().getType() == Material.SIGN_POST) || (event.getClickedBlock().getType() == Material.WALL_SIGN))) {
      for (int x = 1; x <= 9; x++) {
        // The coordinates are doubles, so the key reads like "world, 10.0, 64.0, -3.0", and config
        // entries must use exactly this form to match.
        String location = event.getClickedBlock().getLocation().getWorld().getName() + ", " + 
          event.getClickedBlock().getLocation().getX() + ", " + 
          event.getClickedBlock().getLocation().getY() + ", " + event.getClickedBlock().getLocation().getZ();
        // A sign listed under several ranks opens the menu once for each matching rank.
        if (plugin.getConfig().getStringList("flat-ws-wins" + x).contains(location))
          gui(event.getPlayer());
      }
    }
  }
}
