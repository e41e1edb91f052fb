// Stand-in for Brigadier's LiteralArgumentBuilder: a node matching one word.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
  LiteralArgumentBuilder(final String name) {
    super(name);
  }

  public static <S> LiteralArgumentBuilder<S> literal(final String name) {
    return new LiteralArgumentBuilder<>(name);
  }
}
