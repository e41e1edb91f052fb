/*
 * Collects one chat view's lines in order under a gold title; each adding call returns the same
 * table for chaining.
 */
package pl.mc.hazam.core.platform.fabric;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/// The rows of one chat view, under a title row.
final class ChatTable {

  private final List<Component> rows = new ArrayList<>();

  ChatTable(final String title) {
    rows.add(Component.literal(title).withStyle(ChatFormatting.GOLD));
  }

  ChatTable add(final Component row) {
    rows.add(row);
    return this;
  }

  ChatTable gap() {
    return add(Component.empty());
  }

  ChatTable detail(final Component row) {
    return add(Component.literal("  ").append(row));
  }

  List<Component> build() {
    // A copy, so rows added later leave an already built list unchanged.
    return List.copyOf(rows);
  }
}
