/*
 * Ranks voters by the totals in GAL.p.voteTotals and publishes the top nine. update() sends four
 * formatted lines per rank to each location under gal-votes1 to gal-votes9 through Main.transfer,
 * and it saves the ranked names and totals in tempmap. gui() builds its nine-slot head menu only
 * from tempmap, so the menu is empty until update() has run and afterwards shows the last update's
 * results. Both GAListener and Votifier must be loaded and enabled. A configured command or a
 * right-click on a registered sign opens the menu, and clicks inside it are cancelled.
 */
package me.AlteRio.leaderheads;

import com.swifteh.GAL.GAL;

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

public class GalVotes
  implements Listener
{
  public static Main plugin;
  static Boolean debug;
  static Boolean enabled;
  Boolean gui_enabled;
  String menutitle;
  /**
   * Maps each ranked name to its vote total; update() writes it, gui() reads it, and each update
   * clears it first.
   */
  static Map<String, Integer> tempmap = new HashMap<>();
  
  public GalVotes(Main plugin) { GalVotes.plugin = plugin;
    debug = plugin.getConfig().getBoolean("debug");
    enabled = plugin.getConfig().getBoolean("gal-votes-enabled");
    this.gui_enabled = plugin.getConfig().getBoolean("gal-votes-gui-enabled");
    menutitle = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("gal-votes-menutitle"));
  }
  
  public static void update() {
    if ((Bukkit.getPluginManager().getPlugin("GAListener") != null) && (Bukkit.getPluginManager().getPlugin("Votifier") != null) && (Bukkit.getPluginManager().getPlugin("GAListener").isEnabled()) && (Bukkit.getPluginManager().getPlugin("Votifier").isEnabled())) {
      if (debug) System.out.print("[LeaderHeads] Updating the gal-votes boards !");
      tempmap.clear();
      String highestPlayer = null;
      int best = 0;
      // Copying into a new local map keeps the removals below from touching GAListener's own map.
      Map<String, Integer> topvotes = new HashMap<>();
      for (Map.Entry<String, Integer> entry : GAL.p.voteTotals.entrySet()) {
        topvotes.put(entry.getKey(), entry.getValue());
      }
      // This is the same map object as topvotes, not a copy, so removing a ranked key here also
      // takes it out of later rounds' iteration.
      Map<String, Integer> temptopvotes = topvotes;
      for (int x = 1; x <= 9; x++) {
        // find the voter with the most votes among those not yet ranked
        for (Map.Entry<String, Integer> entry : topvotes.entrySet()) {
          // With a strict comparison, totals of 0 are never ranked and ties go to whichever entry
          // the HashMap yields first. Example: totals 8, 5, 5 rank the 8 first, then the two 5s in
          // iteration order.
          if ((temptopvotes.containsKey(entry.getKey())) && (entry.getValue() > best)) {
            highestPlayer = null;
            // Looks for a name in Main.playerList that matches the vote key ignoring case and uses
            // that spelling; an unmatched key is used as it stands.
            List<String> list = Main.playerList.getStringList("players");
            for (String id : list) {
              String player = Main.playerList.getString("ids." + id);
              if (player.equalsIgnoreCase(entry.getKey())) {
                highestPlayer = player;
              }
            }
            
            if (highestPlayer == null) highestPlayer = entry.getKey();
            best = entry.getValue();
          }
        }
        
        if (highestPlayer != null) {
          if (!plugin.getConfig().getStringList("gal-votes" + x).isEmpty()) {
            for (String s : plugin.getConfig().getStringList("gal-votes" + x)) {
              List<String> put = new ArrayList<>();
              for (int i = 1; i <= 4; i++) {
                String line = Tools.transformString(plugin.getConfig().getString("gal-votes-line" + i), highestPlayer, x, String.valueOf(best));
                put.add(line);
              }
              // Each location string in gal-votes<x> receives the same four lines built from the
              // gal-votes-line1 to line4 templates.
              Main.transfer(highestPlayer, s, put);
            }
          }
          // tempmap keeps the resolved spelling, which gui() later uses as the skull owner and in
          // the lore.
          tempmap.put(highestPlayer, best);
          temptopvotes.remove(highestPlayer.toLowerCase());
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
      // The prefix test runs on the lowercased message, so the configured command has to be
      // lowercase to match.
      if (msg.toLowerCase().startsWith(plugin.getConfig().getString("gal-votes-command"))) {
        if (event.getPlayer().hasPermission("leaderheads.gal-votes")) {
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
    if ((Bukkit.getPluginManager().getPlugin("GAListener") != null) && (Bukkit.getPluginManager().getPlugin("Votifier") != null) && (Bukkit.getPluginManager().getPlugin("GAListener").isEnabled()) && (Bukkit.getPluginManager().getPlugin("Votifier").isEnabled())) {
      Inventory inv = Bukkit.createInventory(null, 9, menutitle);
      String highestPlayer = null;
      Integer best = 0;
      // temp is a working copy whose keys are removed as ranks are assigned, while the loop
      // iterates tempmap, which stays whole for later menus.
      Map<String, Integer> temp = new HashMap<>();
      for (Map.Entry<String, Integer> entry : tempmap.entrySet()) {
        temp.put(entry.getKey(), entry.getValue());
      }
      for (int x = 1; x <= 9; x++) {
        for (Map.Entry<String, Integer> entry : tempmap.entrySet()) {
          // Uses the same strict rule as update(), so ranks follow descending totals and a total
          // of 0 is never shown.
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
            String line = Tools.transformString(plugin.getConfig().getString("gal-votes-line" + (i + 1)), highestPlayer, x, String.valueOf(best));
            lore.add(line);
          }
          meta.setLore(lore);
          stack.setItemMeta(meta);
          // Rank x fills slot x − 1 of the nine-slot menu; ranks with nobody stay empty.
          inv.setItem(x - 1, stack);
        }
        // When the round found nobody, highestPlayer is null and this removal leaves temp
        // unchanged.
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
        // Builds the same "world, x, y, z" string with double coordinates that the gal-votes<x>
        // lists must contain; a sign in several lists opens the menu once for each match.
        String location = event.getClickedBlock().getLocation().getWorld().getName() + ", " + 
          event.getClickedBlock().getLocation().getX() + ", " + 
          event.getClickedBlock().getLocation().getY() + ", " + event.getClickedBlock().getLocation().getZ();
        if (plugin.getConfig().getStringList("gal-votes" + x).contains(location))
          gui(event.getPlayer());
      }
    }
  }
}
