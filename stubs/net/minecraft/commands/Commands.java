// Stand-in for Minecraft's Commands: node builders and the permission check.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.builder.*;

import java.util.function.*;

public class Commands {
  public static final int LEVEL_OWNERS = 4;

  public enum CommandSelection { }

  public static LiteralArgumentBuilder<CommandSourceStack> literal(final String name) {
    return LiteralArgumentBuilder.literal(name);
  }

  public static RequiredArgumentBuilder<CommandSourceStack, String> argument(
    final String name,
    final StringArgumentType type
  ) {
    // The type argument is ignored here, unlike Minecraft's, which passes it on.
    return new RequiredArgumentBuilder<>(name);
  }

  public static Predicate<CommandSourceStack> hasPermission(final int level) {
    return source -> source.hasPermission(level);
  }
}
