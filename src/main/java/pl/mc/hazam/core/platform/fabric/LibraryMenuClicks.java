/*
 * Converts menu requests to and from custom click events identified by one fixed ID. event packs a
 * Request's fields into a CompoundTag. handle checks an incoming packet's ID and payload, decode
 * rebuilds and validates the Request, and the result goes to the receiver set by bind. Until bind
 * is called, or after clear, valid clicks are ignored.
 */
package pl.mc.hazam.core.platform.fabric;

import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import pl.mc.hazam.core.modules.library.LibraryData;

/// Encodes and decodes the custom click payloads of product-library menu buttons.
public final class LibraryMenuClicks {

  private static final Identifier ID =
    Identifier.parse("hazam_core:library");
  /**
   * volatile so a receiver set or cleared on one thread is seen by packet handling on another.
   */
  private static volatile BiConsumer<ServerPlayer, Request> handler;

  /**
   * Every menu action takes this form, whether it is typed, built for a button or decoded from a
   * click.
   */
  record Request(
    String action,
    String category,
    int page,
    String product,
    String token
  ) {
    Request {
      // Rejects unknown actions and categories, and pages outside 1 to 1000. A product must be
      // empty or an uppercase letter followed by 1 to 15 uppercase letters or digits. A token must
      // be empty or 36 characters of lowercase hex and hyphens.
      if (
        !Set.of(
            "categories",
            "list",
            "info",
            "install",
            "remove",
            "confirm",
            "cancel"
          )
            .contains(action)
          || !LibraryData.CATEGORIES.contains(category)
          || page < 1
          || page > 1_000
          || !product.matches("(?:[A-Z][A-Z0-9]{1,15})?")
          || !token.matches(
            "(?:[a-f0-9-]{36})?"
          )
      ) {
        throw new IllegalArgumentException("Invalid library action");
      }
      // Product-specific actions need a product and confirm needs a token; categories and list
      // need neither.
      if (
        Set.of("info", "install", "remove", "cancel")
          .contains(action)
          && product.isEmpty()
      ) {
        throw new IllegalArgumentException("Missing action target");
      }
      if (action.equals("confirm") && token.isEmpty()) {
        throw new IllegalArgumentException("Missing action target");
      }
    }

    /**
     * Produces the typed form that parse reads back, leaving out an empty product or token;
     * Request("info", "demo", 2, "AB", "") gives "/hc library action:info category:demo page:2
     * product:AB".
     */
    String command() {
      return "/hc library action:" + action
        + " category:" + category
        + " page:" + page
        + (product.isEmpty() ? "" : " product:" + product)
        + (token.isEmpty() ? "" : " token:" + token);
    }
  }

  private LibraryMenuClicks() {
  }

  static void bind(
    final BiConsumer<ServerPlayer, Request> receiver
  ) {
    handler = receiver;
  }

  public static void clear() {
    handler = null;
  }

  static ClickEvent event(final Request request) {
    final CompoundTag payload = new CompoundTag();
    payload.putString("action", request.action());
    payload.putString("category", request.category());
    payload.putInt("page", request.page());
    payload.putString("product", request.product());
    payload.putString("token", request.token());
    return new ClickEvent.Custom(ID, Optional.of(payload));
  }

  /**
   * Missing keys fall back to defaults, but a missing action becomes empty and fails validation;
   * any invalid payload yields null instead of throwing.
   */
  static Request decode(final CompoundTag payload) {
    try {
      return new Request(
        payload.getStringOr("action", ""),
        payload.getStringOr("category", "free"),
        payload.getIntOr("page", 1),
        payload.getStringOr("product", ""),
        payload.getStringOr("token", "")
      );
    } catch (final IllegalArgumentException invalid) {
      return null;
    }
  }

  public static void handle(
    final ServerPlayer player,
    final ServerboundCustomClickActionPacket packet
  ) {
    // Packets with another ID or without a compound payload are ignored.
    if (
      !ID.equals(packet.id())
        || !(packet.payload().orElse(null) instanceof CompoundTag payload)
    ) {
      return;
    }
    final Request request = decode(payload);
    // Read once into a local so a clear on another thread cannot null it between the check and the
    // call.
    final BiConsumer<ServerPlayer, Request> receiver = handler;
    if (request != null && receiver != null) {
      receiver.accept(player, request);
    }
  }
}
