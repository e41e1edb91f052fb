/*
 * Exposes the product library as a chat menu, reached through a "library" subcommand and through
 * custom click packets, and both paths lead into execute. Typed arguments go through parse into a
 * LibraryMenuClicks.Request, while clicks arrive already decoded through the handler bound in the
 * constructor. execute checks owner permission and calls the asynchronous ProductLibrary operation
 * for the requested action. It renders the result with LibraryMenu and returns to the server
 * thread to deliver the rows to the same console or still-connected player.
 */
package pl.mc.hazam.core.platform.fabric;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

import pl.mc.hazam.core.modules.discovery.InstalledProduct;
import pl.mc.hazam.core.modules.library.LibraryData;
import pl.mc.hazam.core.modules.library.ProductLibrary;
import pl.mc.hazam.core.modules.localization.CoreMessages;

/// Minecraft binding for the library menu and its command.
final class LibraryCommands {

  /**
   * Read on every execute call rather than once, so a library that becomes available later is
   * picked up; null means unavailable.
   */
  private final Supplier<ProductLibrary> service;
  private final CoreMessages messages;
  /**
   * Codes of installed products, fixed at construction; list rows use it to choose between install
   * and remove buttons.
   */
  private final Set<String> installed;
  private final Logger logger;

  LibraryCommands(
    final Supplier<ProductLibrary> service,
    final CoreMessages messages,
    final List<InstalledProduct> products,
    final Logger logger
  ) {
    this.service = service;
    this.messages = messages;
    this.logger = logger;
    this.installed = products.stream()
      .map(InstalledProduct::code)
      .collect(Collectors.toUnmodifiableSet());
    // Registers this instance as the click receiver; a click runs execute with the clicking
    // player's own command source, so the same permission check applies as for typed commands.
    LibraryMenuClicks.bind(
      (player, request) -> execute(player.createCommandSourceStack(), request)
    );
  }

  void attach(final LiteralArgumentBuilder<CommandSourceStack> root) {
    root.then(
      Commands.literal("library")
        .requires(Commands.hasPermission(Commands.LEVEL_OWNERS))
        .executes(context -> show(context.getSource()))
        .then(
          Commands.argument("fields", StringArgumentType.greedyString())
            .suggests((context, builder) -> {
              // Suggestions are a fixed list of sample fields and do not depend on what has
              // already been typed.
              for (final String option : List.of(
                "action:categories",
                "action:list",
                "category:free",
                "category:paid",
                "category:special",
                "category:demo",
                "page:1"
              )) {
                builder.suggest(option);
              }
              return builder.buildFuture();
            })
            .executes(context -> {
              // Malformed fields and values rejected by the Request constructor both throw
              // IllegalArgumentException, and a non-numeric page throws NumberFormatException, a
              // subclass, so all three end in the invalid message.
              try {
                return execute(
                  context.getSource(),
                  parse(StringArgumentType.getString(context, "fields"))
                );
              } catch (final IllegalArgumentException invalid) {
                return error(context.getSource(), "library.invalid");
              }
            })
        )
    );
  }

  /**
   * Running the command with no arguments opens the category overview.
   */
  int show(final CommandSourceStack source) {
    return execute(source, LibraryMenu.request("categories", "free", 1, ""));
  }

  /**
   * Splits on runs of whitespace into key:value pairs, splitting each only at its first colon.
   * Unknown keys, a field without a colon and a repeated key all throw. Missing keys get defaults,
   * so "page:2" yields Request("list", "free", 2, "", ""), which the record constructor then
   * validates.
   */
  static LibraryMenuClicks.Request parse(final String fields) {
    final Map<String, String> values = new HashMap<>();
    for (final String field : fields.trim().split("\\s+")) {
      final String[] pair = field.split(":", 2);
      if (pair.length != 2
        || !Set.of("action", "category", "page", "product", "token")
          .contains(pair[0])
        || values.putIfAbsent(pair[0], pair[1]) != null) {
        throw new IllegalArgumentException("Invalid fields");
      }
    }
    return new LibraryMenuClicks.Request(
      values.getOrDefault("action", "list"),
      values.getOrDefault("category", "free"),
      Integer.parseInt(values.getOrDefault("page", "1")),
      values.getOrDefault("product", ""),
      values.getOrDefault("token", "")
    );
  }

  private int execute(
    final CommandSourceStack source,
    final LibraryMenuClicks.Request request
  ) {
    // Rechecked here because click packets reach execute without passing the command tree's
    // requires clause.
    if (!Commands.hasPermission(Commands.LEVEL_OWNERS).test(source)) {
      return 0;
    }
    final ProductLibrary library = service.get();
    if (library == null) {
      return error(source, "library.unavailable");
    }

    // Sent before the asynchronous call so the user sees feedback while the library works; a null
    // entity marks the console and selects console wording.
    source.sendSuccess(
      () -> Component.literal(
          messages.text(source.getEntity() == null, "library.working")
        )
        .withStyle(ChatFormatting.GRAY),
      false
    );
    final LibraryMenu menu =
      new LibraryMenu(messages, source.getEntity() == null);
    final CompletableFuture<List<Component>> operation;
    // Each case builds a future of rendered rows; the Request constructor limits action to these
    // seven values, so default only returns 0.
    switch (request.action()) {
      // The overview uses the free category's first page, whose data carries the counts for every
      // category.
      case "categories" -> operation = library.page("free", 1, "")
        .thenApply(menu::categories);
      case "list" -> operation = library
        .browse(request.category(), request.page())
        .thenApply(listing ->
          menu.list(listing.page(), installed, listing.plans())
        );
      case "info" -> operation = library
        .page(request.category(), 1, request.product())
        .thenApply(page -> {
          // If the product is not on the fetched page, orElseThrow fails the future and the user
          // gets the failed message.
          final LibraryData.Entry entry = page.items()
            .stream()
            .filter(item -> item.code().equals(request.product()))
            .findFirst()
            .orElseThrow();
          return menu.info(entry, request.category(), request.page());
        });
      case "install" -> operation = library
        .install(request.category(), request.product())
        .thenApply(plan ->
          menu.message(
            "library.prepared",
            ChatFormatting.GREEN,
            request.category(),
            request.page(),
            request.product()
          )
        );
      case "remove" -> operation = library
        .removal(
          actor(source),
          request.product(),
          request.category(),
          request.page()
        )
        .thenApply(menu::removal);
      // The reply names the product taken from the returned plan, since a confirm request carries
      // only the token.
      case "confirm" -> operation = library
        .confirm(actor(source), request.token())
        .thenApply(plan ->
          menu.message(
            "library.prepared",
            ChatFormatting.GREEN,
            request.category(),
            request.page(),
            plan.product()
          )
        );
      case "cancel" -> operation = library
        .cancel(request.product())
        .thenApply(unused ->
          menu.message(
            "library.cancelled",
            ChatFormatting.GREEN,
            request.category(),
            request.page()
          )
        );
      default -> {
        return 0;
      }
    }

    // Server and player are captured now because the future may complete on another thread after
    // the player has left.
    final MinecraftServer server = source.getServer();
    final ServerPlayer original = source.getPlayer();
    operation.whenComplete((rows, failure) -> {
      if (failure != null) {
        logger.warn(
          "Product library action failed: action={} product={} reason={}",
          request.action(),
          request.product(),
          reason(failure)
        );
      }
      // A stopped server no longer runs queued tasks, so nothing is delivered.
      if (server.isStopped()) {
        return;
      }
      server.execute(() -> {
        // Console requests go to a fresh server source. For a player, rows are sent only if the
        // same player object is still in the player list; after a reconnect the lookup returns a
        // new object, destination is null and the result is dropped.
        final CommandSourceStack destination = original == null
          ? server.createCommandSourceStack()
          : server.getPlayerList().getPlayer(original.getUUID()) == original
            ? original.createCommandSourceStack()
            : null;
        if (
          destination == null
            || !Commands.hasPermission(Commands.LEVEL_OWNERS).test(destination)
        ) {
          return;
        }
        final List<Component> result =
          failure == null
            ? rows
            : menu.message(
                "library.failed",
                ChatFormatting.RED,
                request.category(),
                request.page()
              );
        result.forEach(row ->
          destination.sendSuccess(() -> row, false)
        );
      });
    });
    // Returns success as soon as the operation starts; its outcome is reported later by the
    // callback.
    return 1;
  }

  private int error(final CommandSourceStack source, final String key) {
    source.sendFailure(
      Component.literal(
        messages.text(source.getEntity() == null, key)
      )
    );
    return 0;
  }

  /**
   * Identifies who asked for a removal or confirmation: the player's UUID text, or "console" for
   * non-player sources.
   */
  private static String actor(final CommandSourceStack source) {
    return source.getPlayer() == null
      ? "console"
      : source.getPlayer().getUUID().toString();
  }

  /**
   * Reports the innermost cause, adding its message only for IllegalArgumentException and
   * IOException. A CompletionException wrapping IOException("timeout") yields "IOException:
   * timeout".
   */
  private static String reason(final Throwable failure) {
    var current = failure;
    while (current.getCause() != null) {
      current = current.getCause();
    }
    return current.getClass().getSimpleName()
      + (
        current instanceof IllegalArgumentException
          || current instanceof IOException
          ? ": " + current.getMessage()
          : ""
      );
  }
}
