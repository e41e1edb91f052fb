// Stand-in for Minecraft's play packet listener, the click mixin's target, which no mixin changes.
package net.minecraft.server.network;

import net.minecraft.server.level.*;

public class ServerGamePacketListenerImpl {
  public ServerPlayer player;
}
