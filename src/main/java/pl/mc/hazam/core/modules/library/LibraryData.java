/*
 * Holds the catalogue's entry records and cuts one category's entries into pages of fifteen. page
 * keeps the entries of one category and, when product is non-empty, those with exactly that code.
 * It caps the page number at the last page and returns that slice. With it come the totals of
 * every category in CATEGORIES over the whole unfiltered catalogue, zero included.
 */
package pl.mc.hazam.core.modules.library;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/// The product catalogue's records and its paging.
public final class LibraryData {

  public static final List<String> CATEGORIES = List.of("free", "paid", "special", "demo");
  public static final int PAGE_SIZE = 15;

  public record Entry(
    String code,
    String name,
    String description,
    URI url,
    String category,
    Release release
  ) {
  }

  public record Release(String filename, String engine, String minecraft) {
  }

  public record Page(
    String category,
    int page,
    int pages,
    List<Entry> items,
    Map<String, Integer> counts
  ) {
  }

  private LibraryData() {
  }

  /**
   * The product filter narrows the category before paging, so the product is on page 1. A page
   * past the last one gives the last one.
   */
  static Page page(
    final List<Entry> catalogue,
    final String category,
    final int page,
    final String product
  ) {
    final List<Entry> items = catalogue.stream()
      .filter(entry -> entry.category().equals(category))
      .filter(entry -> product.isEmpty() || entry.code().equals(product))
      .toList();
    // Ceiling division with a floor of one: 16 paid entries give (16 + 14) / 15 = 2 pages, and an
    // empty category still gives page 1 with no items.
    final int pages = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    final int shown = Math.min(page, pages);
    return new Page(
      category,
      shown,
      pages,
      items.subList((shown - 1) * PAGE_SIZE, Math.min(items.size(), shown * PAGE_SIZE)),
      CATEGORIES.stream().collect(Collectors.toMap(
        Function.identity(),
        each -> (int) catalogue.stream().filter(entry -> entry.category().equals(each)).count()
      ))
    );
  }
}
