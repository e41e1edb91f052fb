// Stand-in for Brigadier's SuggestionsBuilder: collects the offered texts.
package com.mojang.brigadier.suggestion;

import java.util.*;
import java.util.concurrent.*;

public class SuggestionsBuilder {
  private final List<String> offered = new ArrayList<>();

  public SuggestionsBuilder suggest(final String text) {
    // Unlike Brigadier, keeps text equal to remaining input.
    offered.add(text);
    return this;
  }

  public CompletableFuture<List<String>> buildFuture() {
    return CompletableFuture.completedFuture(List.copyOf(offered));
  }
}
