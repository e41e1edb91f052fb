// Stand-in for Minecraft's Identifier: namespace:path.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
  public static Identifier parse(final String text) {
    final String[] parts = text.split(":", 2);
    // A text with no colon throws here, while Minecraft defaults the namespace to minecraft.
    return new Identifier(parts[0], parts[1]);
  }
}
