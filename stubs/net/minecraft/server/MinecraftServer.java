// Stand-in for Minecraft's server: fires command registration, runs execute tasks on its own
// thread, knows its players and prints every row a source receives.
package net.minecraft.server;

import com.mojang.brigadier.*;

import java.util.*;
import java.util.concurrent.*;

import net.fabricmc.fabric.api.command.v2.*;
import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.minecraft.commands.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.level.*;
import net.minecraft.server.players.*;

public class MinecraftServer {
  public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
  public final List<Component> console = new CopyOnWriteArrayList<>();
  private final PlayerList players = new PlayerList();
  private final ExecutorService thread = Executors.newSingleThreadExecutor();
  private volatile boolean stopped;

  public MinecraftServer() {
    // Listeners get null for the build context and selection, unlike Fabric, which passes both.
    CommandRegistrationCallback.EVENT.listeners.forEach(mod -> mod.register(dispatcher, null, null));
  }

  public boolean isStopped() {
    return stopped;
  }

  public void execute(final Runnable task) {
    thread.execute(task);
  }

  public PlayerList getPlayerList() {
    return players;
  }

  public CommandSourceStack createCommandSourceStack() {
    return new CommandSourceStack(this, null);
  }

  // Queued tasks finish first.
  public void stop() throws InterruptedException {
    thread.shutdown();
    // Waits at most a minute; unlike Minecraft's stop, this saves no worlds and disconnects no
    // players.
    thread.awaitTermination(1, TimeUnit.MINUTES);
    stopped = true;
    ServerLifecycleEvents.SERVER_STOPPED.listeners.forEach(mod -> mod.onServerStopped(this));
  }

  // Buttons are numbered on from those of the rows that the recipient got before.
  public void show(final ServerPlayer player, final Component row) {
    final List<Component> replies = player == null ? console : player.replies;
    final List<ClickEvent> buttons = new ArrayList<>();
    replies.forEach(earlier -> render(earlier, buttons));
    System.out.println((player == null ? "[console] " : "[" + player.name + "] ")
      + render(row, buttons));
    replies.add(row);
  }

  public static String render(final Component row, final List<ClickEvent> buttons) {
    final MutableComponent part = (MutableComponent) row;
    String text = part.text;
    if (part.style.clickEvent() != null) {
      buttons.add(part.style.clickEvent());
      text = "[" + buttons.size() + "]" + text;
    }
    for (final Component sibling : part.siblings) {
      text += render(sibling, buttons);
    }
    return text;
  }
}
