/*
 * Builds a random deck of BattleRules.DECK_SIZE distinct catalog cards whose rarity costs add up
 * to exactly 10 or 11. The catalog is shuffled first. A depth-first search then takes cards in
 * pool order and backtracks when the remaining budget cannot be met. The finished deck is shuffled
 * again, so its order does not follow the search order.
 */
package dev.zalveto.battle;

import dev.zalveto.cards.CardCatalog;
import dev.zalveto.cards.CardDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public final class CardTraderDeckGenerator {
    private CardTraderDeckGenerator() {}

    public static List<String> generate(Random random) {
        var pool = new ArrayList<>(CardCatalog.all());
        Collections.shuffle(pool, random);
        var result = new ArrayList<String>();
        int target = 10 + random.nextInt(2);
        if (!search(pool, 0, target, result)) throw new IllegalStateException("Catalog cannot supply a trader deck");
        Collections.shuffle(result, random);
        return List.copyOf(result);
    }

    private static boolean search(List<CardDefinition> pool, int start, int left, List<String> out) {
        int slots = BattleRules.DECK_SIZE - out.size();
        if (slots == 0) return left == 0;
        // Prunes the branch when the budget cannot be spread over the open slots at 1 to 6 per
        // card, or when too few pool cards remain. For example, 3 open slots with 2 budget left
        // fails.
        if (left < slots || left > slots * 6 || pool.size() - start < slots) return false;
        for (int i = start; i < pool.size(); i++) {
            var card = pool.get(i);
            int cost = BattleRules.cost(card.rarity());
            if (cost <= left) {
                out.add(card.id());
                if (search(pool, i + 1, left - cost, out)) return true;
                out.remove(out.size() - 1);
            }
        }
        return false;
    }
}
