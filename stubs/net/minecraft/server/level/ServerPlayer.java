// Stand-in for Minecraft's ServerPlayer: a name, a permission level and the rows it received.
package net.minecraft.server.level;

import java.util.*;
import java.util.concurrent.*;

import net.minecraft.commands.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.*;

public class ServerPlayer {
  public final String name;
  public final List<Component> replies = new CopyOnWriteArrayList<>();
  public int permissionLevel;
  /**
   * Random for each join, while Minecraft's comes from the player's game profile.
   */
  private final UUID uuid = UUID.randomUUID();
  private final MinecraftServer server;

  public ServerPlayer(final MinecraftServer server, final String name) {
    this.server = server;
    this.name = name;
  }

  public UUID getUUID() {
    return uuid;
  }

  public CommandSourceStack createCommandSourceStack() {
    return new CommandSourceStack(server, this);
  }
}
