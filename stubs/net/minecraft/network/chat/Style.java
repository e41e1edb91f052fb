// Stand-in for Minecraft's Style: colour and click event.
package net.minecraft.network.chat;

import net.minecraft.*;

public record Style(ChatFormatting color, ClickEvent clickEvent) {
  public static final Style EMPTY = new Style(null, null);

  public Style withClickEvent(final ClickEvent event) {
    return new Style(color, event);
  }
}
