// Stand-in for Fabric Loader: the game directory is the gameDir system property, else the working
// directory, and holds config/.
package net.fabricmc.loader.api;

import java.nio.file.*;

public final class FabricLoader {
  public static FabricLoader getInstance() {
    return new FabricLoader();
  }

  public Path getGameDir() {
    return Path.of(System.getProperty("gameDir", "")).toAbsolutePath();
  }

  public Path getConfigDir() {
    return getGameDir().resolve("config");
  }
}
