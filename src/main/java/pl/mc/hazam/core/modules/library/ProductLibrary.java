/*
 * Serves the chat commands from the store and the update journal, running each request as a task
 * on one daemon worker and returning a future. Listing and install requests re-read
 * catalogue.json, then page it or download a release into staging; install, confirm and cancel
 * write the journal. A removal takes two calls: removal issues a random token for an installed
 * product and the asking actor, and confirm with both queues the removal. One thread runs every
 * task, so the token map needs no lock and journal writes keep call order.
 */
package pl.mc.hazam.core.modules.library;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.mc.hazam.core.modules.discovery.InstalledProduct;
import pl.mc.hazam.core.modules.updates.UpdateJournal;

/// The maker's product store, read with URL.openStream so that http: and file: stores both work,
/// and the changes queued from it.
public final class ProductLibrary {

  public record Listing(LibraryData.Page page, Map<String, UpdateJournal.Plan> plans) {
  }

  public record Removal(String code, String category, int page, String token) {
  }

  private record Pending(String actor, InstalledProduct product) {
  }

  private final String store;
  private final UpdateJournal journal;
  private final Path staging;
  private final Path mods;
  // Asked removals by token; the worker thread alone touches them.
  private final Map<String, Pending> removals = new HashMap<>();
  // One daemon thread: store calls never block the server, and journal changes queue.
  private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
    final Thread thread = new Thread(task, "hazam-library");
    thread.setDaemon(true);
    return thread;
  });

  public ProductLibrary(
    final String store,
    final UpdateJournal journal,
    final Path staging,
    final Path mods
  ) {
    this.store = store;
    this.journal = journal;
    this.staging = staging;
    this.mods = mods;
  }

  public CompletableFuture<LibraryData.Page> page(
    final String category,
    final int page,
    final String product
  ) {
    return run(() -> LibraryData.page(catalogue(), category, page, product));
  }

  public CompletableFuture<Listing> browse(final String category, final int page) {
    // An empty product turns the code filter off, so the whole category is paged.
    return run(() -> new Listing(LibraryData.page(catalogue(), category, page, ""), journal.plans()));
  }

  public CompletableFuture<UpdateJournal.Plan> install(final String category, final String product) {
    return run(() -> {
      // Reuses the paging filter: a product of that category is alone on page 1, and a code from
      // another category counts as unknown.
      final String filename = LibraryData.page(catalogue(), category, 1, product).items().stream()
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException("Unknown product " + product))
        .release().filename();
      final Path file = Files.createDirectories(staging).resolve(filename);
      // The store is joined as text, so it must end with a slash; a store ending in store/ gives
      // store/files/PA3-1.jar.
      try (InputStream download = new URL(store + "files/" + filename).openStream()) {
        Files.copy(download, file, StandardCopyOption.REPLACE_EXISTING);
      }
      // The journal keeps one plan per product, so this replaces a removal already queued for the
      // same code.
      return journal.add(new UpdateJournal.Plan(product, "install", file.toString()));
    });
  }

  /** The token that confirms the removal is bound to the asking actor. */
  public CompletableFuture<Removal> removal(
    final String actor,
    final String product,
    final String category,
    final int page
  ) {
    return run(() -> {
      // Only a jar present in mods now can be removed; its path is fixed here.
      final InstalledProduct installed = InstalledProduct.discover(mods).stream()
        .filter(each -> each.code().equals(product))
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException("Not installed: " + product));
      final String token = UUID.randomUUID().toString();
      removals.put(token, new Pending(actor, installed));
      return new Removal(product, category, page, token);
    });
  }

  public CompletableFuture<UpdateJournal.Plan> confirm(final String actor, final String token) {
    return run(() -> {
      final Pending pending = removals.get(token);
      // A token asked by another actor fails like an unknown one and stays usable for its own
      // actor.
      if (pending == null || !pending.actor().equals(actor)) {
        throw new IllegalArgumentException("Unknown token");
      }
      // Removed before the journal write, so a token is spent even when that write fails.
      removals.remove(token);
      final InstalledProduct product = pending.product();
      return journal.add(new UpdateJournal.Plan(product.code(), "remove", product.file().toString()));
    });
  }

  public CompletableFuture<Void> cancel(final String product) {
    return run(() -> {
      final UpdateJournal.Plan plan = journal.drop(product);
      // A staged release goes with its plan.
      if (plan.operation().equals("install")) {
        // A removal's file is the installed jar, which must stay, so only an install's staged file
        // is deleted.
        Files.deleteIfExists(Path.of(plan.file()));
      }
      return null;
    });
  }

  private List<LibraryData.Entry> catalogue() throws Exception {
    try (InputStream json = new URL(store + "catalogue.json").openStream()) {
      return new Gson().fromJson(new InputStreamReader(json, "UTF-8"), new TypeToken<>() { });
    }
  }

  // A failure completes the future with its own exception.
  private <T> CompletableFuture<T> run(final Callable<T> work) {
    final CompletableFuture<T> result = new CompletableFuture<>();
    worker.execute(() -> {
      try {
        result.complete(work.call());
      } catch (final Exception failure) {
        // Any Exception, checked or unchecked, fails the future instead of ending unseen on the
        // worker.
        result.completeExceptionally(failure);
      }
    });
    return result;
  }
}
