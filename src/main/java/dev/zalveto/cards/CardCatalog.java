/*
 * Loads the card definitions once, at class initialization, from a bundled JSON array, and exposes
 * them read-only, keyed by id in file order. A missing resource, bad field, unknown rarity name,
 * duplicate id or rarity with no card throws. That error surfaces on the catalog's first use.
 */
package dev.zalveto.cards;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class CardCatalog {
    private static final Map<String, CardDefinition> CARDS = load();
    private CardCatalog() {}

    private static Map<String, CardDefinition> load() {
        LinkedHashMap<String, CardDefinition> cards = new LinkedHashMap<>();
        try (InputStream stream = Objects.requireNonNull(CardCatalog.class.getResourceAsStream("/data/zalveto/cards.json"));
             InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject j = element.getAsJsonObject();
                String id = j.get("id").getAsString();
                // The rarity field must be an exact CardRarity constant name, or valueOf throws.
                CardDefinition c = new CardDefinition(id, j.get("name").getAsString(), CardRarity.valueOf(j.get("rarity").getAsString()),
                        j.get("attack").getAsInt(), j.get("defense").getAsInt(), j.get("emerald_value").getAsInt(),
                        j.get("artwork").getAsString(), j.get("frame").getAsString(), j.get("set").getAsString());
                // putIfAbsent returns the earlier card for a repeated id, which is rejected rather
                // than overwritten.
                if (cards.putIfAbsent(id, c) != null) throw new IllegalStateException("Duplicate card " + id);
            }
            // Every rarity, MYTHIC included, must have at least one card.
            for (CardRarity rarity : CardRarity.values()) if (cards.values().stream().noneMatch(c -> c.rarity() == rarity)) throw new IllegalStateException("Missing rarity " + rarity);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return Collections.unmodifiableMap(cards);
    }

    /**
     * Returns a fresh unmodifiable list in file order.
     */
    public static List<CardDefinition> all() { return List.copyOf(CARDS.values()); }
    /**
     * Unknown ids throw instead of returning null.
     */
    public static CardDefinition get(String id) { CardDefinition card = CARDS.get(id); if (card == null) throw new IllegalArgumentException("Unknown card " + id); return card; }
    public static boolean contains(String id) { return CARDS.containsKey(id); }
}
