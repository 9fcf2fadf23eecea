/*
 * Builds one five-card booster pack from a catalog, using a random source where applyAsInt(n) is
 * expected to return a value in [0, n). Mythic cards stay out of the ordinary pool and enter only
 * through a separate 8-in-1000 roll. Limited packs then reserve one legendary and one epic card,
 * and any remaining places are filled by weighted rarity draws that never repeat a card. The
 * result is shuffled and returned as an unmodifiable list.
 */
package dev.zalveto.booster;

import dev.zalveto.cards.CardDefinition;
import dev.zalveto.cards.CardRarity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.IntUnaryOperator;

public final class PackGenerator {
    public static final int PACK_SIZE = 5, MYTHIC_ROLL_BOUND = 1000, MYTHIC_WINNING_ROLLS = 8;

    private PackGenerator() {}

    public static List<CardDefinition> draw(boolean limited, List<CardDefinition> catalog, IntUnaryOperator random) {
        if (catalog.size() < PACK_SIZE) throw new IllegalArgumentException("Need at least five distinct cards");
        ArrayList<CardDefinition> remaining = new ArrayList<>(catalog.stream().filter(c -> c.rarity() != CardRarity.MYTHIC).toList());
        // Five non-mythic cards are required even when a mythic will fill one place, so the fill
        // loop can never run out of cards.
        if (remaining.size() < PACK_SIZE) throw new IllegalArgumentException("Need at least five non-mythic cards");
        ArrayList<CardDefinition> result = new ArrayList<>(PACK_SIZE);

        List<CardDefinition> mythic = catalog.stream().filter(c -> c.rarity() == CardRarity.MYTHIC).toList();
        // Rolls 0 to 7 out of 0 to 999 win, a 0.8% chance; when the catalog has no mythic, no
        // random number is drawn here.
        if (!mythic.isEmpty() && random.applyAsInt(MYTHIC_ROLL_BOUND) < MYTHIC_WINNING_ROLLS)
            result.add(mythic.get(random.applyAsInt(mythic.size())));
        // Each take throws if no card of that rarity is left.
        if (limited) { take(CardRarity.LEGENDARY, remaining, result, random); take(CardRarity.EPIC, remaining, result, random); }
        while (result.size() < PACK_SIZE) {
            // Weighted pick among rarities that still have cards left
            int total = 0;
            // With all five non-mythic rarities present, total = 60+70+40+10+3 = 183; MYTHIC is
            // never counted because its cards were filtered out.
            for (CardRarity rarity : CardRarity.values()) if (remaining.stream().anyMatch(c -> c.rarity() == rarity)) total += rarity.weight();
            int roll = random.applyAsInt(total);
            for (CardRarity rarity : CardRarity.values()) if (remaining.stream().anyMatch(c -> c.rarity() == rarity)) {
                roll -= rarity.weight();
                // Continuing the example, rolls 0-59 give COMMON, 60-129 UNCOMMON, 130-169 RARE,
                // 170-179 EPIC and 180-182 LEGENDARY.
                if (roll < 0) { take(rarity, remaining, result, random); break; }
            }
        }
        // Fisher-Yates shuffle so guaranteed cards are not always first
        for (int i = result.size() - 1; i > 0; i--) Collections.swap(result, i, random.applyAsInt(i + 1));
        return List.copyOf(result);
    }

    /**
     * Picks uniformly among the remaining cards of one rarity and removes the pick, which keeps
     * cards in a pack distinct.
     */
    private static void take(CardRarity rarity, List<CardDefinition> remaining, List<CardDefinition> result, IntUnaryOperator random) {
        List<CardDefinition> choices = remaining.stream().filter(c -> c.rarity() == rarity).toList();
        if (choices.isEmpty()) throw new IllegalArgumentException("No card for " + rarity);
        CardDefinition chosen = choices.get(random.applyAsInt(choices.size()));
        result.add(chosen); remaining.remove(chosen);
    }
}
