/*
 * Wraps a validated, copied card list together with a bitset of spent indices. available and use
 * let each index be spent only once. usedMask packs the spent set into an int with one bit per
 * index. randomAvailable picks uniformly among the unspent indices.
 */
package dev.zalveto.battle;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public final class PlayerDeck {
    private final List<String> cards;
    private final BitSet used = new BitSet(BattleRules.DECK_SIZE);

    public PlayerDeck(List<String> cards) {
        if (!BattleRules.validate(cards, new HashSet<>(cards)).isEmpty()) throw new IllegalArgumentException("Invalid deck");
        this.cards = List.copyOf(cards);
    }

    public List<String> cards() { return cards; }
    public boolean available(int index) { return index >= 0 && index < BattleRules.DECK_SIZE && !used.get(index); }
    public void use(int index) {
        if (!available(index)) throw new IllegalStateException("Unavailable card");
        used.set(index);
    }
    public int usedMask() {
        int n = 0;
        // Example: with indices 0 and 2 spent, the mask is 1 | 4 = 5.
        for (int i = 0; i < BattleRules.DECK_SIZE; i++) if (used.get(i)) n |= 1 << i;
        return n;
    }
    public int remaining() { return BattleRules.DECK_SIZE - used.cardinality(); }

    public int randomAvailable(Random random) {
        var choices = new ArrayList<Integer>();
        for (int i = 0; i < BattleRules.DECK_SIZE; i++) if (available(i)) choices.add(i);
        // When every card is spent the list is empty, and Random.nextInt(0) throws
        // IllegalArgumentException.
        return choices.get(random.nextInt(choices.size()));
    }
}
