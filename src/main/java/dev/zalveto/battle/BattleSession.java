/*
 * Runs a two-player card battle one round at a time. Each side picks an unused deck index with
 * choose. resolve then compares the attacker's card with the defender's through BattleRules,
 * spends both cards and scores the winner. nextRound swaps the attacker and clears both picks. The
 * call order must be choose for both sides, then resolve, then nextRound. Play stops once either
 * score reaches BattleRules.TARGET_SCORE, and nextRound refuses to go past round 5.
 */
package dev.zalveto.battle;

import dev.zalveto.cards.CardCatalog;

import java.util.List;

public final class BattleSession {
    private final PlayerDeck[] decks;
    /**
     * A value of -1 means that side has not picked yet, and bothChosen tests for it.
     */
    private final int[] selected = {-1, -1};
    private final int[] scores = {0, 0};
    private int attacker;
    private int round = 1;
    private boolean resolved;
    private int winner = -1;

    public BattleSession(List<String> a, List<String> b, boolean firstAttacks) {
        decks = new PlayerDeck[]{new PlayerDeck(a), new PlayerDeck(b)};
        attacker = firstAttacks ? 0 : 1;
    }

    public PlayerDeck deck(int side) { return decks[side]; }
    public int round() { return round; }
    public int attacker() { return attacker; }
    public int score(int side) { return scores[side]; }
    public int selection(int side) { return selected[side]; }

    public boolean choose(int side, int index, int expectedRound) {
        // The round passed in must match the current one, so a pick made for an earlier round is
        // rejected. Each side may pick only once per round.
        if (expectedRound != round || resolved || finished()
                || selected[side] >= 0 || !decks[side].available(index)) return false;
        selected[side] = index;
        return true;
    }

    public boolean bothChosen() {
        return selected[0] >= 0 && selected[1] >= 0;
    }

    public String revealed(int side) {
        // Stays empty until resolve runs, so neither side's card is shown while picks are still
        // open.
        return resolved ? decks[side].cards().get(selected[side]) : "";
    }

    public int resolve() {
        if (resolved || !bothChosen()) throw new IllegalStateException("Round is not ready");
        int defender = 1 - attacker;
        var attack = CardCatalog.get(decks[attacker].cards().get(selected[attacker]));
        var defense = CardCatalog.get(decks[defender].cards().get(selected[defender]));
        winner = BattleRules.attackerWins(attack, defense) ? attacker : defender;
        // Both cards are spent only after the comparison, because the comparison reads the cards
        // through the selected indices.
        decks[0].use(selected[0]);
        decks[1].use(selected[1]);
        scores[winner]++;
        resolved = true;
        return winner;
    }

    public int roundWinner() { return winner; }
    public boolean finished() { return scores[0] >= BattleRules.TARGET_SCORE || scores[1] >= BattleRules.TARGET_SCORE; }

    public void nextRound() {
        if (!resolved || finished() || round >= 5) throw new IllegalStateException("Cannot advance");
        round++;
        attacker = 1 - attacker;
        selected[0] = selected[1] = -1;
        resolved = false;
        winner = -1;
    }
}
