// Stand-in for Fabric API's server lifecycle events: the one after the server has stopped.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.server.*;

public final class ServerLifecycleEvents {
  public static final Event<ServerStopped> SERVER_STOPPED = new Event<>();

  public interface ServerStopped {
    void onServerStopped(MinecraftServer server);
  }
}
