/*
 * Holds one player's view of a match: phase, scores, own cards and hand, the opponent's progress,
 * both reveals, the round winner and a wager.
 */
package dev.zalveto.battle;

import java.util.List;
import java.util.UUID;

public record  BattleView(UUID token, String phase, String opponent, List<String> owned,
                          List<String> hand, int used, int round, int ownScore, int otherScore,
                          boolean attack, boolean chosen, boolean otherChosen, int otherRemaining,
                          String ownReveal, String otherReveal, int roundWinner,
                          boolean ready, String message, boolean lobbyAvailable, WagerView wager) {
    /**
     * Copies owned and hand, so later changes to the caller's lists do not show through the
     * record.
     */
    public BattleView { owned = List.copyOf(owned); hand = List.copyOf(hand); }

    /**
     * A shorter constructor for views without a wager argument; it passes WagerView.NONE as the
     * wager.
     */
    public BattleView(UUID token, String phase, String opponent, List<String> owned,
                      List<String> hand, int used, int round, int ownScore, int otherScore,
                      boolean attack, boolean chosen, boolean otherChosen, int otherRemaining,
                      String ownReveal, String otherReveal, int roundWinner,
                      boolean ready, String message, boolean lobbyAvailable) {
        this(token, phase, opponent, owned, hand, used, round, ownScore, otherScore, attack,
                chosen, otherChosen, otherRemaining, ownReveal, otherReveal, roundWinner,
                ready, message, lobbyAvailable, WagerView.NONE);
    }
}
