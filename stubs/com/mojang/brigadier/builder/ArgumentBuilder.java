// Stand-in for Brigadier's ArgumentBuilder: here the builders are the tree's nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.*;

import java.util.*;
import java.util.function.*;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
  public final String name;
  public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
  public Predicate<S> requirement = source -> true;
  public Command<S> command;

  ArgumentBuilder(final String name) {
    this.name = name;
  }

  public T then(final ArgumentBuilder<S, ?> child) {
    // Same-named children both stay here; Brigadier merges them into one node.
    children.add(child);
    return (T) this;
  }

  public T requires(final Predicate<S> requirement) {
    this.requirement = requirement;
    return (T) this;
  }

  public T executes(final Command<S> command) {
    this.command = command;
    return (T) this;
  }
}
