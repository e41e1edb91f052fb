// Stand-in for Minecraft's ClickEvent: the three actions the mod sends.
package net.minecraft.network.chat;

import java.net.*;
import java.util.*;

import net.minecraft.nbt.*;
import net.minecraft.resources.*;

public interface ClickEvent {
  record OpenUrl(URI uri) implements ClickEvent {
  }

  record RunCommand(String command) implements ClickEvent {
  }

  record Custom(Identifier id, Optional<Tag> payload) implements ClickEvent {
  }
}
