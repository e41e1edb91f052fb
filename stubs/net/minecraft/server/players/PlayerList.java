// Stand-in for Minecraft's PlayerList: the players online, by name.
package net.minecraft.server.players;

import java.util.*;
import java.util.concurrent.*;

import net.minecraft.server.level.*;

public class PlayerList {
  public final Map<String, ServerPlayer> players = new ConcurrentHashMap<>();

  public ServerPlayer getPlayer(final UUID id) {
    return players.values().stream()
      .filter(each -> each.getUUID().equals(id)).findAny().orElse(null);
  }
}
