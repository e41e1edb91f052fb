/*
 * Lists the mods-folder jars named as an uppercase code, a dash and the rest, each paired with its
 * path; a missing folder gives an empty list.
 */
package pl.mc.hazam.core.modules.discovery;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/// A product jar in the mods folder.
public record InstalledProduct(String code, Path file) {

  /** The store names release files <CODE>-<version>.jar. */
  public static List<InstalledProduct> discover(final Path mods) {
    if (!Files.isDirectory(mods)) {
      return List.of();
    }
    try (Stream<Path> files = Files.list(mods)) {
      return files
        .filter(file -> file.getFileName().toString().matches("[A-Z][A-Z0-9]{1,15}-.+\\.jar"))
        .map(file -> new InstalledProduct(file.getFileName().toString().split("-")[0], file))
        .toList();
    } catch (final IOException unreadable) {
      throw new UncheckedIOException(unreadable);
    }
  }
}
