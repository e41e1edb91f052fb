// Stand-in for Minecraft's Component: text with a style and sibling parts.
package net.minecraft.network.chat;

public interface Component {
  static MutableComponent literal(final String text) {
    return new MutableComponent(text);
  }

  static MutableComponent empty() {
    return literal("");
  }

  String getString();
}
