package pl.mc.hazam.core.platform.fabric;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import pl.mc.hazam.core.modules.localization.CoreMessages;

/// The back row under a chat view.
final class ChatNavigation {

  private ChatNavigation() {
  }

  /** The console cannot click, so it sees the command in brackets. */
  static Component row(
    final CoreMessages messages,
    final boolean console,
    final ClickEvent event,
    final String command
  ) {
    final MutableComponent back =
      Component.literal(messages.text(console, "core-menu.back")).withStyle(ChatFormatting.GRAY);
    return console
      ? back.append(Component.literal(" (" + command + ")"))
      : back.withStyle(style -> style.withClickEvent(event));
  }

  /** Leads to /hc, the mod's main command. */
  static Component root(final CoreMessages messages, final boolean console) {
    return row(messages, console, new ClickEvent.RunCommand("/hc"), "/hc");
  }
}
