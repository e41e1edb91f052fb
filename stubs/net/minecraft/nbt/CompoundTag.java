// Stand-in for Minecraft's CompoundTag: named values; a getter of another type gets the default.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
  private final Map<String, Object> values = new HashMap<>();

  public void putString(final String key, final String value) {
    values.put(key, value);
  }

  public void putInt(final String key, final int value) {
    values.put(key, value);
  }

  public String getStringOr(final String key, final String fallback) {
    return values.get(key) instanceof String value ? value : fallback;
  }

  public int getIntOr(final String key, final int fallback) {
    return values.get(key) instanceof Integer value ? value : fallback;
  }
}
