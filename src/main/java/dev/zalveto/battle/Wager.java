/*
 * A stake taken from OPTIONS: 0 for no stake, -1 for a card, and a positive value for that many
 * emeralds; any other value throws.
 */
package dev.zalveto.battle;

import java.util.List;

public record Wager(int value) {
    public static final List<Integer> OPTIONS = List.of(0, -1, 1, 4, 8, 16, 32, 64);
    public static final Wager NONE = new Wager(0);

    public Wager {
        if (!OPTIONS.contains(value)) throw new IllegalArgumentException("Invalid stake");
    }

    public boolean card() { return value == -1; }
    public boolean emeralds() { return value > 0; }
    public boolean none() { return value == 0; }
}
