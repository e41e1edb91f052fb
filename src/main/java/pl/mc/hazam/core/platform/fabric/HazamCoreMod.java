/*
 * Wires the mod at load: reads the store from the config file, creates the journal and, only when
 * a store is set, the product library. Each command registration builds a new LibraryCommands with
 * the jars installed at that moment and registers /hc. When the server stops, LibraryMenuClicks is
 * cleared and the journal's queued installs and removals are applied to the mods folder.
 */
package pl.mc.hazam.core.platform.fabric;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.Commands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.mc.hazam.core.modules.discovery.InstalledProduct;
import pl.mc.hazam.core.modules.library.ProductLibrary;
import pl.mc.hazam.core.modules.localization.CoreMessages;
import pl.mc.hazam.core.modules.updates.UpdateJournal;

/// The entrypoint: the configured store's library, /hc, and the queued changes applied when the
/// server stops.
public final class HazamCoreMod implements ModInitializer {

  private static final Logger LOGGER = LoggerFactory.getLogger("hazam_core");

  @Override
  public void onInitialize() {
    final Path game = FabricLoader.getInstance().getGameDir();
    final Path mods = game.resolve("mods");
    final UpdateJournal journal = new UpdateJournal(game.resolve("hazam_core/journal.json"));
    final Properties settings = new Properties();
    try (var file = Files.newBufferedReader(
      FabricLoader.getInstance().getConfigDir().resolve("hazam_core.properties")
    )) {
      settings.load(file);
    } catch (final IOException absent) {
      // Without settings there is no store, which is logged below.
    }
    // A missing file and a blank store value both end here as an empty string, leaving library
    // null.
    final String store = settings.getProperty("store", "").trim();
    final ProductLibrary library = store.isEmpty()
      ? null
      : new ProductLibrary(store, journal, game.resolve("hazam_core/staging"), mods);
    if (library == null) {
      LOGGER.warn("No store in hazam_core.properties: the product library is unavailable");
    }
    final CoreMessages messages = new CoreMessages();
    CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
      // Discovered at each registration, so a restart shows the changes applied at the last stop.
      final LibraryCommands commands =
        new LibraryCommands(() -> library, messages, InstalledProduct.discover(mods), LOGGER);
      // /hc alone runs show; attach adds the subcommands to the same node before it is registered.
      final var root = Commands.literal("hc").executes(context -> commands.show(context.getSource()));
      commands.attach(root);
      dispatcher.register(root);
    });
    ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
      LibraryMenuClicks.clear();
      try {
        journal.apply(mods);
      } catch (final IOException failure) {
        // Only logged: if apply stops early the journal file is not deleted, so its plans remain.
        LOGGER.error("Could not apply the queued product changes", failure);
      }
    });
  }
}
