// Stand-in for Brigadier's CommandDispatcher: walks the tree word by word, checking each node's
// requirement, and runs the command of the node reached or offers what may follow it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;
import com.mojang.brigadier.suggestion.*;

import java.util.*;
import java.util.concurrent.*;

public class CommandDispatcher<S> {
  private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

  // A later command of the same name replaces the earlier one.
  public void register(final LiteralArgumentBuilder<S> command) {
    root.children.removeIf(child -> child.name.equals(command.name));
    root.then(command);
  }

  public int execute(final String input, final S source) throws CommandSyntaxException {
    final CommandContext<S> context = new CommandContext<>(source);
    final ArgumentBuilder<S, ?> node = walk(input.trim(), context);
    if (node == null || node.command == null) {
      throw new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
    return node.command.run(context);
  }

  // The words before the last space lead to the node whose children complete the last word; a
  // greedy argument completes itself.
  public CompletableFuture<List<String>> getCompletionSuggestions(final String input, final S source) {
    final CommandContext<S> context = new CommandContext<>(source);
    final int end = input.lastIndexOf(' ');
    final ArgumentBuilder<S, ?> node = walk(input.substring(0, Math.max(end, 0)), context);
    final SuggestionsBuilder builder = new SuggestionsBuilder();
    for (final ArgumentBuilder<S, ?> option : node == null ? List.<ArgumentBuilder<S, ?>>of()
      : node instanceof RequiredArgumentBuilder ? List.<ArgumentBuilder<S, ?>>of(node) : node.children) {
      if (option instanceof RequiredArgumentBuilder) {
        ((RequiredArgumentBuilder<S, ?>) option).suggestions.apply(context, builder);
      } else if (option.name.startsWith(input.substring(end + 1)) && option.requirement.test(source)) {
        builder.suggest(option.name);
      }
    }
    return builder.buildFuture();
  }

  // A literal takes one word and a greedy argument the rest; null where nothing matches.
  private ArgumentBuilder<S, ?> walk(final String input, final CommandContext<S> context) {
    ArgumentBuilder<S, ?> node = root;
    for (String rest = input; node != null && !rest.isEmpty(); ) {
      final ArgumentBuilder<S, ?> parent = node;
      node = null;
      for (final ArgumentBuilder<S, ?> child : parent.children) {
        final String taken = child instanceof RequiredArgumentBuilder ? rest
          : rest.equals(child.name) || rest.startsWith(child.name + " ") ? child.name : null;
        if (taken != null && child.requirement.test(context.getSource())) {
          context.arguments.put(child.name, taken);
          rest = rest.substring(taken.length()).trim();
          node = child;
          break;
        }
      }
    }
    return node;
  }
}
