// Stand-in for the dedicated server's console: loads the entrypoint that fabric.mod.json names,
// starts the server and runs console lines until "stop" (see the README).
package net.minecraft.server;

import com.google.gson.*;

import java.io.*;
import java.util.*;

import net.fabricmc.api.*;
import net.minecraft.commands.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.common.*;
import net.minecraft.server.level.*;

import pl.mc.hazam.core.platform.fabric.*;

public final class Main {
  public static void main(final String[] args) throws Exception {
    loadMods();
    final MinecraftServer server = new MinecraftServer();
    final Scanner input = new Scanner(System.in);
    for (String line; input.hasNextLine() && !(line = input.nextLine()).equals("stop"); ) {
      type(server, line);
    }
    server.stop();
  }

  public static void loadMods() throws Exception {
    for (final JsonElement entrypoint : JsonParser.parseReader(
      new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"))
    ).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
      ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance())
        .onInitialize();
    }
  }

  // "op NAME", a console command, or "@NAME " and a command, "click N" or "tab TEXT".
  public static void type(final MinecraftServer server, final String line) {
    final String[] said = line.startsWith("@") ? line.substring(1).split(" ", 2) : new String[] {null, line};
    final String text = said.length > 1 ? said[1] : "";
    server.execute(() -> {
      final ServerPlayer player = said[0] == null ? null : player(server, said[0]);
      final CommandSourceStack source = player == null
        ? server.createCommandSourceStack()
        : player.createCommandSourceStack();
      final List<Component> replies = player == null ? server.console : player.replies;
      final List<ClickEvent> buttons = new ArrayList<>();
      replies.forEach(row -> MinecraftServer.render(row, buttons));
      try {
        if (text.startsWith("tab ")) {
          System.out.println(server.dispatcher.getCompletionSuggestions(text.substring(4), source).join());
          return;
        }
        // The next reply's buttons are numbered from 1.
        replies.clear();
        final Object event = text.startsWith("click ")
          ? buttons.get(Integer.parseInt(text.substring(6)) - 1)
          : text;
        if (player == null && text.startsWith("op ")) {
          player(server, text.substring(3)).permissionLevel = 4;
        } else if (event instanceof ClickEvent.Custom custom) {
          // What the mod's mixin calls at the end of the packet listener's handleCustomClickAction.
          LibraryMenuClicks.handle(player, new ServerboundCustomClickActionPacket(custom.id(), custom.payload()));
        } else if (event instanceof ClickEvent.OpenUrl url) {
          System.out.println("Opens " + url.uri());
        } else {
          server.dispatcher.execute((event instanceof ClickEvent.RunCommand run ? run.command() : text)
            .replaceFirst("^/", ""), source);
        }
      } catch (final Exception failure) {
        source.sendFailure(Component.literal(String.valueOf(failure.getMessage())));
      }
    });
  }

  // A player joins on first use.
  public static ServerPlayer player(final MinecraftServer server, final String name) {
    return server.getPlayerList().players.computeIfAbsent(name, joined -> new ServerPlayer(server, joined));
  }
}
