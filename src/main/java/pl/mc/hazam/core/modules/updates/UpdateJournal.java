package pl.mc.hazam.core.modules.updates;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/// Changes queued for the next server stop, in a JSON file so that they survive a restart.
public final class UpdateJournal {

  /** An install's file is the staged release; a removal's is the installed jar. */
  public record Plan(String product, String operation, String file) {
  }

  private final Path file;

  public UpdateJournal(final Path file) {
    this.file = file;
  }

  /** By product: a product's new plan replaces its queued one. */
  public synchronized Map<String, Plan> plans() throws IOException {
    return Files.exists(file)
      ? new Gson().fromJson(Files.readString(file), new TypeToken<Map<String, Plan>>() { })
      : new HashMap<>();
  }

  public synchronized Plan add(final Plan plan) throws IOException {
    final Map<String, Plan> plans = plans();
    plans.put(plan.product(), plan);
    save(plans);
    return plan;
  }

  public synchronized Plan drop(final String product) throws IOException {
    final Map<String, Plan> plans = plans();
    final Plan plan = plans.remove(product);
    if (plan == null) {
      throw new IllegalArgumentException("Nothing queued for " + product);
    }
    save(plans);
    return plan;
  }

  public synchronized void apply(final Path mods) throws IOException {
    for (final Plan plan : plans().values()) {
      final Path target = Path.of(plan.file());
      if (plan.operation().equals("install")) {
        Files.move(
          target,
          Files.createDirectories(mods).resolve(target.getFileName()),
          StandardCopyOption.REPLACE_EXISTING
        );
      } else {
        Files.deleteIfExists(target);
      }
    }
    Files.deleteIfExists(file);
  }

  private void save(final Map<String, Plan> plans) throws IOException {
    Files.createDirectories(file.getParent());
    Files.writeString(file, new Gson().toJson(plans));
  }
}
