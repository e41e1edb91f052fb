// Stand-in for Fabric API's Event: the listeners, which the server calls in order.
package net.fabricmc.fabric.api.event;

import java.util.*;
import java.util.concurrent.*;

public final class Event<T> {
  public final List<T> listeners = new CopyOnWriteArrayList<>();

  public void register(final T listener) {
    listeners.add(listener);
  }
}
