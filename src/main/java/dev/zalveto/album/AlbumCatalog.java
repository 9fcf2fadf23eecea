/*
 * Builds, once at class initialization, a fixed layout that places every catalog card into album
 * spreads. Cards are grouped by rarity in CardRarity declaration order and sorted by name within
 * each rarity. Each group is then cut into spreads of twelve pockets, so a spread never mixes
 * rarities and the last spread of a rarity may be partly filled. An entry's index is its position
 * across the whole album, and AlbumInventory uses that index as its container slot.
 */
package dev.zalveto.album;

import dev.zalveto.cards.CardCatalog;
import dev.zalveto.cards.CardDefinition;
import dev.zalveto.cards.CardRarity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AlbumCatalog {
    public static final int COLUMNS = 3;
    public static final int ROWS = 2;
    public static final int POCKETS_PER_PAGE = COLUMNS * ROWS;
    /**
     * Two facing pages of 3 by 2 pockets, so twelve pockets per spread.
     */
    public static final int POCKETS_PER_SPREAD = 2 * POCKETS_PER_PAGE;
    public static final List<Entry> ENTRIES;
    public static final List<Spread> SPREADS;
    private static final Map<String, Integer> BY_ID;

    public record Entry(int index, CardDefinition card, int spread, int pocket) {}
    public record Spread(CardRarity rarity, List<Entry> entries) {}

    static {
        var entries = new ArrayList<Entry>();
        var spreads = new ArrayList<Spread>();
        var byId = new HashMap<String, Integer>();
        for (CardRarity rarity : CardRarity.values()) {
            var cards = CardCatalog.all().stream()
                    .filter(card -> card.rarity() == rarity)
                    .sorted(Comparator.comparing(CardDefinition::name))
                    .toList();
            // With 14 cards of one rarity, offsets 0 and 12 give one full spread and a second
            // spread holding only pockets 0 and 1.
            for (int offset = 0; offset < cards.size(); offset += POCKETS_PER_SPREAD) {
                var page = new ArrayList<Entry>();
                for (int pocket = 0; pocket < POCKETS_PER_SPREAD && offset + pocket < cards.size(); pocket++) {
                    var card = cards.get(offset + pocket);
                    // entries.size() before adding is the album-wide index, and spreads.size() is
                    // the number this spread gets once it is added after the loop.
                    var entry = new Entry(entries.size(), card, spreads.size(), pocket);
                    entries.add(entry);
                    page.add(entry);
                    byId.put(card.id(), entry.index());
                }
                spreads.add(new Spread(rarity, List.copyOf(page)));
            }
        }
        ENTRIES = List.copyOf(entries);
        SPREADS = List.copyOf(spreads);
        BY_ID = Map.copyOf(byId);
    }

    /**
     * Returns the album slot for a card id, or -1 when the id is not in the layout.
     */
    public static int index(String cardId) {
        return BY_ID.getOrDefault(cardId, -1);
    }

    private AlbumCatalog() {}
}
