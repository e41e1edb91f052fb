// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.*;
import java.util.function.*;

import net.minecraft.*;

/**
 * Holds only literal text, a colour-and-click style and siblings; Minecraft's can also hold
 * translatable and other content.
 */
public class MutableComponent implements Component {
  public final String text;
  public final List<Component> siblings = new ArrayList<>();
  public Style style = Style.EMPTY;

  MutableComponent(final String text) {
    this.text = text;
  }

  public MutableComponent append(final Component sibling) {
    siblings.add(sibling);
    return this;
  }

  public MutableComponent withStyle(final ChatFormatting color) {
    style = new Style(color, style.clickEvent());
    return this;
  }

  public MutableComponent withStyle(final UnaryOperator<Style> change) {
    style = change.apply(style);
    return this;
  }

  @Override
  public String getString() {
    String all = text;
    for (final Component sibling : siblings) {
      all += sibling.getString();
    }
    return all;
  }
}
