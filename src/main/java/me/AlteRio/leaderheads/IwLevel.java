/*
 * Ranks island owners by IslandWorld points and publishes the top nine. update() collects points
 * for every name in Main.playerList that has an island and sends four formatted lines per rank to
 * the locations under iwlevel1 to iwlevel9 through Main.transfer. It also records the results in
 * tempmap, which gui() reads to fill a nine-slot menu of player heads, so the menu is empty until
 * update() has run once. The constructor sets the static plugin and flags that update() uses, so
 * an instance must be created first.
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

import pl.islandworld.api.IslandWorldApi;

public class IwLevel
  implements Listener
{
  public static Main plugin;
  static Boolean debug;
  static Boolean enabled;
  Boolean gui_enabled;
  String menutitle;
  /**
   * Name to points filled by update() and read by gui(). update() clears it before ranking again.
   */
  static Map<String, Integer> tempmap = new HashMap<>();
  
  public IwLevel(Main plugin) { IwLevel.plugin = plugin;
    debug = plugin.getConfig().getBoolean("debug");
    enabled = plugin.getConfig().getBoolean("iwlevel-enabled");
    this.gui_enabled = plugin.getConfig().getBoolean("iwlevel-gui-enabled");
    menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("iwlevel-menutitle"));
  }
  
  public static void update() {
    // Skipped entirely unless IslandWorld is loaded and enabled, since IslandWorldApi is called
    // below.
    if ((Bukkit.getPluginManager().getPlugin("IslandWorld") != null) && (Bukkit.getPluginManager().getPlugin("IslandWorld").isEnabled())) {
      if (debug) System.out.print("[LeaderHeads] Updating the iwlevel boards !");
      tempmap.clear();
      String highestPlayer = null;
      int best = 0;
      List<String> list = Main.playerList.getStringList("players");
      Map<String, Integer> topislands = new HashMap<>();
      for (String id : list) {
        String player = Main.playerList.getString("ids." + id);
        // Players without an island are never put in the map and so can never take a rank.
        if (IslandWorldApi.haveIsland(player)) {
          // The points value is cast to int before it is compared and shown.
          topislands.put(player, (int)IslandWorldApi.getPoints(player, false, true));
        }
      }
      // This is the same map object as topislands, so each ranked name removed here also vanishes
      // from later rounds' iteration.
      Map<String, Integer> temptopislands = topislands;
      for (int x = 1; x <= 9; x++) {
        // find the island owner with the most points among those not yet ranked
        for (Map.Entry<String, Integer> entry : topislands.entrySet()) {
          // With a strict comparison, islands with 0 points are never ranked and a tie goes to the
          // HashMap's iteration order. Example: points 120, 90, 90 give rank 1 to 120, then ranks
          // 2 and 3 to the two 90s in that order.
          if ((temptopislands.containsKey(entry.getKey())) && (entry.getValue() > best)) {
            highestPlayer = entry.getKey();
            best = entry.getValue();
          }
        }
        
        // Once a round finds nobody, later rounds find nobody too, and their boards are not
        // touched.
        if (highestPlayer != null) {
          if (!plugin.getConfig().getStringList("iwlevel" + x).isEmpty()) {
            for (String s : plugin.getConfig().getStringList("iwlevel" + x)) {
              List<String> put = new ArrayList<>();
              for (int i = 1; i <= 4; i++) {
                // Templates iwlevel-line1 to line4 receive the owner name, rank x and points as
                // text.
                String line = Tools.transformString(plugin.getConfig().getString("iwlevel-line" + i), highestPlayer, x, String.valueOf(best));
                put.add(line);
              }
              Main.transfer(highestPlayer, s, put);
            }
          }
          tempmap.put(highestPlayer, best);
          // The key is the player name taken from the map itself, so this removal always hits the
          // ranked entry.
          temptopislands.remove(highestPlayer);
          highestPlayer = null;
          best = 0;
        }
      }
    }
  }
  
  @EventHandler
  public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
    if (enabled) {
      String msg = event.getMessage();
      // The message is lowercased before matching, so the configured command must be lowercase.
      if (msg.toLowerCase().startsWith(plugin.getConfig().getString("iwlevel-command"))) {
        if (event.getPlayer().hasPermission("leaderheads.iwlevel")) {
          event.setCancelled(true);
          gui(event.getPlayer());
        } else {
          event.setCancelled(true);
          event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission")));
        }
      }
    }
  }
  
  public void gui(Player viewer)
  {
    if ((Bukkit.getPluginManager().getPlugin("IslandWorld") != null) && (Bukkit.getPluginManager().getPlugin("IslandWorld").isEnabled())) {
      Inventory inv = Bukkit.createInventory(null, 9, menutitle);
      String highestPlayer = null;
      Integer best = 0;
      // A working copy lets ranked names be removed while tempmap stays whole for the next menu
      // opening.
      Map<String, Integer> temp = new HashMap<>();
      for (Map.Entry<String, Integer> entry : tempmap.entrySet()) {
        temp.put(entry.getKey(), entry.getValue());
      }
      for (int x = 1; x <= 9; x++) {
        for (Map.Entry<String, Integer> entry : tempmap.entrySet()) {
          if ((temp.containsKey(entry.getKey())) && (entry.getValue() > best)) {
            highestPlayer = entry.getKey();
            best = entry.getValue();
          }
        }
        if (highestPlayer != null) {
          SkullMeta meta = (SkullMeta)Bukkit.getItemFactory().getItemMeta(Material.SKULL_ITEM);
          meta.setOwner(highestPlayer);
          meta.setDisplayName("§e#" + x);
          ItemStack stack = new ItemStack(Material.SKULL_ITEM, 1, (short)SkullType.PLAYER.ordinal());
          ArrayList<String> lore = new ArrayList<>();
          for (int i = 0; i <= 3; i++) {
            String line = Tools.transformString(plugin.getConfig().getString("iwlevel-line" + (i + 1)), highestPlayer, x, String.valueOf(best));
            lore.add(line);
          }
          meta.setLore(lore);
          stack.setItemMeta(meta);
          // Rank x fills slot x − 1; a rank with nobody leaves its slot empty.
          inv.setItem(x - 1, stack);
        }
        // When nobody was found, the key is null and the HashMap removal changes nothing.
        temp.remove(highestPlayer);
        highestPlayer = null;
        best = 0;
      }
      
      viewer.playSound(viewer.getLocation(), Sound.NOTE_PLING, 1, 1);
      viewer.openInventory(inv);
    }
  }
  
  @EventHandler
  public void onInventoryClick(InventoryClickEvent event)
  {
    // Cancels clicks on items in any inventory whose translated title equals menutitle.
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
        // The double coordinates give a key like "world, 10.0, 64.0, -3.0", which must appear
        // verbatim in an iwlevel<x> list; each matching list opens the menu once.
        String location = event.getClickedBlock().getLocation().getWorld().getName() + ", " + 
          event.getClickedBlock().getLocation().getX() + ", " + 
          event.getClickedBlock().getLocation().getY() + ", " + event.getClickedBlock().getLocation().getZ();
        if (plugin.getConfig().getStringList("iwlevel" + x).contains(location))
          gui(event.getPlayer());
      }
    }
  }
}
