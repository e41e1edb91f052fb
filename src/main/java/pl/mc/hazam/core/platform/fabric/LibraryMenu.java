/*
 * Turns library data into lists of chat rows for one kind of viewer, fixed by the console flag.
 * Each public method starts a ChatTable under a shared header, adds content rows, then a gap and a
 * navigation row, and returns the built list. Buttons are LibraryMenuClicks requests: players get
 * a custom click event, while the console, which cannot click, sees the equivalent slash command
 * printed after the label. From the product list, navigation leads back to the category overview;
 * every other screen leads back to the list at the category and page it came from.
 */
package pl.mc.hazam.core.platform.fabric;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import pl.mc.hazam.core.modules.library.LibraryData;
import pl.mc.hazam.core.modules.library.ProductLibrary;
import pl.mc.hazam.core.modules.localization.CoreMessages;
import pl.mc.hazam.core.modules.updates.UpdateJournal;

/// Renders the library state as Minecraft chat rows.
final class LibraryMenu {

  private final CoreMessages messages;
  /**
   * True for the console; switches message wording, turns buttons into printed commands and prints
   * URLs instead of linking them.
   */
  private final boolean console;

  LibraryMenu(final CoreMessages messages, final boolean console) {
    this.messages = messages;
    this.console = console;
  }

  /**
   * Adds one button per category in LibraryData.CATEGORIES order, each followed by that category's
   * count from the page data, then the root navigation row.
   */
  List<Component> categories(final LibraryData.Page data) {
    final ChatTable table = table();
    for (final String category : LibraryData.CATEGORIES) {
      table.add(
        button(
            "library.category." + category,
            request("list", category, 1, ""),
            color(category)
          )
          .append(
            Component.literal(": " + data.counts().get(category))
              .withStyle(ChatFormatting.GRAY)
          )
      );
    }
    return table
      .gap()
      .add(ChatNavigation.root(messages, console))
      .build();
  }

  /**
   * Shows one page of a category. Each entry gets a title row and a detail row of actions, chosen
   * in priority order: a queued plan shows its operation and a cancel button, the product coded
   * "HC" shows only a required label, an installed product offers info and remove, and any other
   * offers install and info.
   */
  List<Component> list(
    final LibraryData.Page data,
    final Set<String> installed,
    final Map<String, UpdateJournal.Plan> plans
  ) {
    final ChatTable table = table();
    table.add(
      text(
        "library.category." + data.category(),
        color(data.category())
      )
    );
    if (data.items().isEmpty()) {
      table.add(text("library.empty", ChatFormatting.GRAY));
    }
    // Entries are numbered across pages of 15 items.
    var index = (data.page() - 1) * LibraryData.PAGE_SIZE;
    // index starts after the items of earlier pages, so on page 3 the first entry is numbered 2 ×
    // PAGE_SIZE + 1.
    for (final LibraryData.Entry entry : data.items()) {
      index++;
      table.add(
        Component.literal(index + ". " + entry.name())
          .withStyle(ChatFormatting.GOLD)
          .append(
            Component.literal(
                " - " + entry.release().engine()
                  + " MC " + entry.release().minecraft()
              )
              .withStyle(ChatFormatting.GRAY)
          )
      );
      final MutableComponent row = Component.empty();
      // plans is keyed by product code; an entry with a queued plan shows cancel even when it is
      // also installed.
      final UpdateJournal.Plan plan = plans.get(entry.code());
      if (plan != null) {
        row
          .append(
            text(
              "library.queued." + plan.operation(),
              ChatFormatting.YELLOW
            )
          )
          .append(separator())
          .append(
            button(
              "library.cancel",
              request(
                "cancel",
                data.category(),
                data.page(),
                entry.code()
              ),
              ChatFormatting.LIGHT_PURPLE
            )
          );
      } else if (entry.code().equals("HC")) {
        row.append(text("library.required", ChatFormatting.GRAY));
      } else if (installed.contains(entry.code())) {
        row
          .append(
            button(
              "library.installed",
              request(
                "info",
                data.category(),
                data.page(),
                entry.code()
              ),
              ChatFormatting.GRAY
            )
          )
          .append(separator())
          .append(
            button(
              "library.remove",
              request(
                "remove",
                data.category(),
                data.page(),
                entry.code()
              ),
              ChatFormatting.RED
            )
          );
      } else {
        row
          .append(
            button(
              "library.install",
              request(
                "install",
                data.category(),
                data.page(),
                entry.code()
              ),
              ChatFormatting.GREEN
            )
          )
          .append(separator())
          .append(
            button(
              "library.info",
              request(
                "info",
                data.category(),
                data.page(),
                entry.code()
              ),
              ChatFormatting.GOLD
            )
          );
      }
      table.detail(row);
    }

    // Page controls appear only when there is more than one page; previous is left out on the
    // first page and next on the last, so page 1 of 3 shows only next.
    if (data.pages() > 1) {
      final MutableComponent row = text(
        "library.page",
        ChatFormatting.GOLD,
        data.page(),
        data.pages()
      );
      if (data.page() > 1) {
        row
          .append(separator())
          .append(
            button(
              "library.previous",
              request(
                "list",
                data.category(),
                data.page() - 1,
                ""
              ),
              ChatFormatting.GOLD
            )
          );
      }
      if (data.page() < data.pages()) {
        row
          .append(separator())
          .append(
            button(
              "library.next",
              request(
                "list",
                data.category(),
                data.page() + 1,
                ""
              ),
              ChatFormatting.GOLD
            )
          );
      }
      table.add(row);
    }
    // The list's navigation row returns to the category overview, unlike back(), which returns to
    // a list.
    final LibraryMenuClicks.Request parent =
      request("categories", "free", 1, "");
    return table
      .gap()
      .add(
        ChatNavigation.row(
          messages,
          console,
          LibraryMenuClicks.event(parent),
          parent.command()
        )
      )
      .build();
  }

  /**
   * Shows name, release filename, the description (or a fallback message when it is blank) and a
   * product page link, then navigation back to the list page.
   */
  List<Component> info(
    final LibraryData.Entry entry,
    final String category,
    final int page
  ) {
    final ChatTable table = table();
    table.add(
      Component.literal(entry.name()).withStyle(ChatFormatting.GOLD)
    );
    table.add(
      Component.literal(entry.release().filename())
        .withStyle(ChatFormatting.GRAY)
    );
    table.add(
      entry.description().isBlank()
        ? text("library.no-description", ChatFormatting.GRAY)
        : Component.literal(entry.description())
          .withStyle(ChatFormatting.GRAY)
    );
    final MutableComponent link =
      text("library.product-page", ChatFormatting.GOLD);
    // The console cannot follow click events, so it gets the URL printed; for players the label
    // itself becomes clickable.
    if (console) {
      link.append(
        Component.literal(" " + entry.url())
          .withStyle(ChatFormatting.GRAY)
      );
    } else {
      link.withStyle(style ->
        style.withClickEvent(new ClickEvent.OpenUrl(entry.url()))
      );
    }
    table.add(link);
    return back(table, category, page);
  }

  /**
   * Asks for confirmation of a removal. The confirm button carries the token issued by the
   * library, plus the category and page, so confirming returns the user to the same list page.
   */
  List<Component> removal(final ProductLibrary.Removal removal) {
    final ChatTable table = table();
    table.add(
      text("library.remove-question", ChatFormatting.RED, removal.code())
    );
    table.add(text("library.remove-details", ChatFormatting.GRAY));
    final LibraryMenuClicks.Request confirm =
      new LibraryMenuClicks.Request(
        "confirm",
        removal.category(),
        removal.page(),
        removal.code(),
        removal.token()
      );
    table.add(button("library.confirm", confirm, ChatFormatting.RED));
    return back(table, removal.category(), removal.page());
  }

  /**
   * args are passed to the message lookup for formatting, as with the product code given for
   * "library.prepared".
   */
  List<Component> message(
    final String key,
    final ChatFormatting color,
    final String category,
    final int page,
    final Object... args
  ) {
    return back(table().add(text(key, color, args)), category, page);
  }

  /**
   * Adds the gap and a navigation row pointing to the list at the given category and page.
   */
  private List<Component> back(
    final ChatTable table,
    final String category,
    final int page
  ) {
    final LibraryMenuClicks.Request parent =
      request("list", category, page, "");
    return table
      .gap()
      .add(
        ChatNavigation.row(
          messages,
          console,
          LibraryMenuClicks.event(parent),
          parent.command()
        )
      )
      .build();
  }

  private ChatTable table() {
    // Every screen shares this header text.
    return new ChatTable(messages.text(console, "core-menu.new-products"));
  }

  /**
   * Players get a clickable label; the console gets the label followed by the request's command in
   * parentheses, e.g. "(/hc library action:list category:paid page:1)".
   */
  private MutableComponent button(
    final String key,
    final LibraryMenuClicks.Request request,
    final ChatFormatting color
  ) {
    final MutableComponent label = text(key, color);
    return console
      ? label.append(
          Component.literal(" (" + request.command() + ")")
            .withStyle(ChatFormatting.GRAY)
        )
      : label.withStyle(style ->
          style.withClickEvent(LibraryMenuClicks.event(request))
        );
  }

  private MutableComponent text(
    final String key,
    final ChatFormatting color,
    final Object... args
  ) {
    return Component.literal(messages.text(console, key, args))
      .withStyle(color);
  }

  private static MutableComponent separator() {
    return Component.literal(" - ").withStyle(ChatFormatting.DARK_GRAY);
  }

  /**
   * Builds a request with no token; only removal confirmations carry one. The Request constructor
   * validates, so a malformed product code throws here.
   */
  static LibraryMenuClicks.Request request(
    final String action,
    final String category,
    final int page,
    final String product
  ) {
    return new LibraryMenuClicks.Request(
      action,
      category,
      page,
      product,
      ""
    );
  }

  /**
   * Any category not listed, free included, is gray.
   */
  private static ChatFormatting color(final String category) {
    return switch (category) {
      case "paid" -> ChatFormatting.GOLD;
      case "special" -> ChatFormatting.BLUE;
      case "demo" -> ChatFormatting.GREEN;
      default -> ChatFormatting.GRAY;
    };
  }
}
