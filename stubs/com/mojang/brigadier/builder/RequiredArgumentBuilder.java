// Stand-in for Brigadier's RequiredArgumentBuilder: a greedy string argument node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.*;
import com.mojang.brigadier.suggestion.*;

import java.util.function.*;

public class RequiredArgumentBuilder<S, T>
  extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
  public BiFunction<CommandContext<S>, SuggestionsBuilder, ?> suggestions;

  /**
   * Keeps no argument type, unlike Brigadier's, built by argument(name, type).
   */
  public RequiredArgumentBuilder(final String name) {
    super(name);
  }

  public RequiredArgumentBuilder<S, T> suggests(
    final BiFunction<CommandContext<S>, SuggestionsBuilder, ?> provider
  ) {
    suggestions = provider;
    return this;
  }
}
