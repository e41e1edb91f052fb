package pl.mc.hazam.core.modules.localization;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Properties;

/// Chat and console texts, from the messages file in the jar.
public final class CoreMessages {

  private final Properties templates = new Properties();

  public CoreMessages() {
    try (var file = new InputStreamReader(
      CoreMessages.class.getResourceAsStream("/hazam_core/messages.properties"),
      "UTF-8"
    )) {
      templates.load(file);
    } catch (final IOException unreadable) {
      throw new UncheckedIOException(unreadable);
    }
  }

  /** The console gets the ".console" variant where there is one: it types what players click. */
  public String text(final boolean console, final String key, final Object... args) {
    final String template = templates.getProperty(key, key);
    return String.format(
      console ? templates.getProperty(key + ".console", template) : template,
      args
    );
  }
}
