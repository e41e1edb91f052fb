/*
 * Runs the library end to end through typed commands and clicks. One temporary game folder, shared
 * by the class, holds a file-based store of 21 products, three installed jars and a config naming
 * the store; the mods load once before any test. Each test starts a new MinecraftServer and makes
 * Owner an operator. The tests share the journal and staging folder, so each queues changes for
 * different products.
 */
package pl.mc.hazam.core.platform.fabric;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

import net.minecraft.nbt.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.common.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/// Lines typed into the stand-in server console that the mod's entrypoint joins.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LibraryTest {

  /**
   * The reply text of any failed library action, expected wherever a step must be refused.
   */
  static final String FAILED = "The library action failed";
  @TempDir
  static Path game;
  MinecraftServer server;

  @BeforeAll
  static void start() throws Exception {
    String catalogue = "";
    Files.createDirectories(game.resolve("store/files"));
    Files.createDirectories(game.resolve("mods"));
    Files.createDirectories(game.resolve("config"));
    for (final String code : "HC FREE GONE OLD DEMO PA1 PA2 PA3 PA4 PA5 PA6 PA7 PA8 PA9 PA10 PA11 PA12 PA13 PA14 PA15 PA16".split(" ")) {
      // PA codes are paid, DEMO is demo and the other four are free, which gives the 4, 16, 0 and
      // 1 counted below.
      catalogue += ",{code:" + code + ",name:N" + code + ",description:'',url:'http://x/" + code
        + "',category:" + (code.startsWith("PA") ? "paid" : code.equals("DEMO") ? "demo" : "free")
        + ",release:{filename:'" + code + "-1.jar',engine:E,minecraft:1}}";
      Files.writeString(game.resolve("store/files/" + code + "-1.jar"), code);
    }
    for (final String installed : List.of("FREE", "GONE", "OLD")) {
      // Empty jars named like releases, so FREE, GONE and OLD count as installed.
      Files.writeString(game.resolve("mods/" + installed + "-1.jar"), "");
    }
    Files.writeString(game.resolve("store/catalogue.json"), "[" + catalogue.substring(1) + "]");
    // A folder's URI ends with a slash, so store + "catalogue.json" and store + "files/" land
    // inside store/.
    Files.writeString(game.resolve("config/hazam_core.properties"), "store=" + game.toUri() + "store/");
    System.setProperty("gameDir", game.toString());
    Main.loadMods();
  }

  @BeforeEach
  void join() throws Exception {
    server = new MinecraftServer();
    type("op Owner");
  }

  /** The rows that the sender got, once its reply has come. */
  String type(final String line) throws Exception {
    Main.type(server, line);
    // "@Owner hc" types as Owner and reads Owner's replies; a line without @ reads the console's.
    final List<Component> rows = line.startsWith("@")
      ? Main.player(server, line.substring(1, line.indexOf(' '))).replies
      : server.console;
    // Seeded so the loop runs at least once; it waits while the text ends in Working..., for at
    // most 300 × 10 ms = 3 s.
    String text = "Working...";
    // Bounded, so that a reply that never comes fails instead of hanging.
    for (int wait = 0; wait < 300 && text.endsWith("Working..."); wait++) {
      Thread.sleep(10);
      // Read on the server thread, which sends a reply's rows in one task.
      text = CompletableFuture.supplyAsync(
        () -> String.join("\n", rows.stream().map(Component::getString).toList()),
        server::execute
      ).get();
    }
    return text;
  }

  String token(final String product) throws Exception {
    // (?s) lets .* cross lines, and $1 keeps the text between token: and the closing bracket; with
    // no match the whole reply comes back.
    return type("hc library action:remove product:" + product).replaceAll("(?s).*token:(\\S+)\\).*", "$1");
  }

  @Test
  void overviewCountsEachCategory() throws Exception {
    assertTrue(type("@Owner hc").contains("Free: 4\nPaid: 16\nSpecial: 0\nDemo: 1"));
  }

  @Test
  void listingNumbersAcrossPagesAndShowsEachState() throws Exception {
    // 16 paid entries make 2 pages; page 2 holds PA16 alone, numbered 16 because numbering
    // continues across pages.
    assertTrue(type("@Owner hc library category:paid page:2")
      .endsWith("16. NPA16 - E MC 1\n  [Install] - [Info]\nPage 2 of 2 - [Previous]\n\n[Back]"));
    // FREE, with a jar in mods, is numbered 2 and offers Remove; HC's detail row reads Required
    // for HC instead.
    assertTrue(type("@Owner hc library category:free")
      .contains("NHC - E MC 1\n  Required for HC\n2. NFREE - E MC 1\n  [Installed] - [Remove]"));
    assertTrue(type("@Owner hc library category:demo page:9").contains("\n1. NDEMO "));
  }

  @Test
  void infoShowsTheReleaseAndTheProductPage() throws Exception {
    assertTrue(type("hc library action:info category:demo product:DEMO")
      .contains("NDEMO\nDEMO-1.jar\nNo description.\nProduct page: http://x/DEMO"));
  }

  @Test
  void installStagesTheReleaseAndQueuesIt() throws Exception {
    assertTrue(type("hc library action:install category:paid product:PA3").contains("PA3 is prepared"));
    assertEquals("PA3", Files.readString(game.resolve("hazam_core/staging/PA3-1.jar")));
    assertTrue(type("@Owner hc library category:paid").contains("NPA3 - E MC 1\n  Install queued - [Cancel]"));
  }

  @Test
  void removalIsConfirmedOnceByItsOwnActor() throws Exception {
    final String confirm = "hc library action:confirm token:" + token("GONE");
    // The token was asked from the console, so Owner's confirm fails and the token stays usable.
    assertTrue(type("@Owner " + confirm).contains(FAILED));
    // The first 32 characters are the command up to token:, and 36 zeros give a token of UUID
    // length that was never issued.
    assertTrue(type(confirm.substring(0, 32) + "0".repeat(36)).contains(FAILED));
    assertTrue(type(confirm).contains("GONE is prepared"));
    // Repeated, it fails: the first confirm spent the token.
    assertTrue(type(confirm).contains(FAILED));
  }

  @Test
  void cancelDropsThePlanAndTheStagedFile() throws Exception {
    type("hc library action:install category:paid product:PA7");
    assertTrue(type("hc library action:cancel product:PA7").contains("change is cancelled"));
    assertFalse(Files.exists(game.resolve("hazam_core/staging/PA7-1.jar")));
    assertTrue(type("hc library action:cancel product:PA7").contains(FAILED));
  }

  @Test
  void aPlayersClickRunsTheAction() throws Exception {
    type("@Owner hc");
    // The click follows the overview shown by the previous line; its reply lists PA1 first.
    assertTrue(type("@Owner click 2").contains("\n1. NPA1 "));
  }

  @Test
  void tabOffersTheFixedHints() {
    assertEquals(7, server.dispatcher.getCompletionSuggestions(
      "hc library page:", Main.player(server, "Owner").createCommandSourceStack()
    ).join().size());
  }

  @Test
  void stopAppliesThePlansAndTheNextStartShowsThem() throws Exception {
    type("hc library action:install category:paid product:PA5");
    // Queues an install of PA5 and a removal of OLD, which the stop then applies.
    type("hc library action:confirm token:" + token("OLD"));
    server.stop();
    join();
    assertTrue(type("@Owner hc library category:paid").contains("NPA5 - E MC 1\n  [Installed]"));
    assertTrue(type("@Owner hc library category:free").contains("NOLD - E MC 1\n  [Install]"));
  }

  @Test
  void invalidFieldsAreRejected() throws Exception {
    for (final String fields : List.of("page:x", "page:1 page:2", "colour:red", "action", "page:0",
      "page:1001", "product:H", "token:abc", "action:install", "action:confirm", "category:gold")) {
      assertThrows(IllegalArgumentException.class, () -> LibraryCommands.parse(fields), fields);
    }
    assertEquals(
      new LibraryMenuClicks.Request("list", "paid", 2, "", ""),
      LibraryCommands.parse("category:paid page:2")
    );
    assertTrue(type("hc library page:x").startsWith("Invalid library command"));
  }

  @Test
  void foreignInvalidAndUnprivilegedClicksAreIgnored() throws Exception {
    // A valid paid-list payload, reused for both ignored cases below.
    final var list = (ClickEvent.Custom) LibraryMenuClicks.event(LibraryMenu.request("list", "paid", 1, ""));
    assertNull(LibraryMenuClicks.decode(new CompoundTag()));
    server.execute(() -> {
      LibraryMenuClicks.handle(Main.player(server, "Owner"),
        new ServerboundCustomClickActionPacket(Identifier.parse("a:library"), list.payload()));
      LibraryMenuClicks.handle(Main.player(server, "Guest"),
        new ServerboundCustomClickActionPacket(list.id(), list.payload()));
    });
    assertEquals("", type("@Owner tab "));
    assertEquals("", type("@Guest tab "));
    // Guest, not an operator, gets no match for the library node.
    assertEquals("Unknown or incomplete command: hc library", type("@Guest hc library"));
  }

  // Last, as its mod, registered last, answers /hc from then on.
  @Test
  @Order(Integer.MAX_VALUE)
  void withoutAStoreTheLibraryIsUnavailable(@TempDir final Path empty) throws Exception {
    // An empty folder with no config, so this load finds no store.
    System.setProperty("gameDir", empty.toString());
    Main.loadMods();
    join();
    assertEquals("The product library is unavailable: no store is set.", type("hc"));
  }
}
