// Stand-in for Brigadier's CommandContext: the source and the parsed arguments.
package com.mojang.brigadier.context;

import java.util.*;

public class CommandContext<S> {
  public final Map<String, Object> arguments = new HashMap<>();
  private final S source;

  public CommandContext(final S source) {
    this.source = source;
  }

  public S getSource() {
    return source;
  }

  public <V> V getArgument(final String name, final Class<V> type) {
    return type.cast(arguments.get(name));
  }
}
