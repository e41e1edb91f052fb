// Stand-in for Minecraft's CommandSourceStack: the console (no player, all permissions) or a
// player; what it is sent goes to the server's output.
package net.minecraft.commands;

import java.util.function.*;

import net.minecraft.network.chat.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;

public class CommandSourceStack {
  private final MinecraftServer server;
  private final ServerPlayer player;

  public CommandSourceStack(final MinecraftServer server, final ServerPlayer player) {
    this.server = server;
    this.player = player;
  }

  public boolean hasPermission(final int level) {
    return player == null || player.permissionLevel >= level;
  }

  public void sendSuccess(final Supplier<Component> message, final boolean broadcast) {
    server.show(player, message.get());
  }

  public void sendFailure(final Component message) {
    server.show(player, message);
  }

  public ServerPlayer getEntity() {
    return player;
  }

  public ServerPlayer getPlayer() {
    return player;
  }

  public MinecraftServer getServer() {
    return server;
  }
}
