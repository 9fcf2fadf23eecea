/*
 * Fixes the deck and scoring rules: a valid deck is exactly five distinct catalog cards the player
 * owns, with rarity costs totalling at most 12, and a match ends at three round wins.
 */
package dev.zalveto.battle;

import dev.zalveto.cards.CardCatalog;
import dev.zalveto.cards.CardDefinition;
import dev.zalveto.cards.CardRarity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BattleRules {
    public static final int DECK_SIZE = 5;
    public static final int MAX_POINTS = 12;
    public static final int TARGET_SCORE = 3;
    private BattleRules() { }

    /**
     * Each cost is the rarity's ordinal plus one, so rarities at ordinals 0, 0, 1, 2, 3 give
     * 1+1+2+3+4 = 11 points, within MAX_POINTS.
     */
    public static int cost(CardRarity rarity) { return rarity.ordinal() + 1; }
    public static int points(List<String> ids) {
        return ids.stream().map(CardCatalog::get).mapToInt(card -> cost(card.rarity())).sum();
    }
    public static String validate(List<String> ids, Set<String> owned) {
        if (ids.size() != DECK_SIZE) return "deck_size";
        if (new HashSet<>(ids).size() != DECK_SIZE) return "duplicate";
        if (ids.stream().anyMatch(id -> !CardCatalog.contains(id) || !owned.contains(id))) return "not_owned";
        // The checks run in order and return the first failing key; an empty string means the deck
        // is valid.
        return points(ids) > MAX_POINTS ? "deck_points" : "";
    }
    public static boolean attackerWins(CardDefinition attack, CardDefinition defense) {
        // A tie goes to the defender: attack 3 against defense 3 returns false.
        return attack.attack() > defense.defense(); // attack == defense defends
    }
}
