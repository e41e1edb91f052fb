// Stand-in for Brigadier's StringArgumentType; greedy strings take the rest of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.*;

public final class StringArgumentType {
  public static StringArgumentType greedyString() {
    return new StringArgumentType();
  }

  public static String getString(final CommandContext<?> context, final String name) {
    return context.getArgument(name, String.class);
  }
}
