/*
 * Immutable snapshot of one wager: its value, revision, host and acceptance flags, trader flag,
 * reward text and prize slot.
 */
package dev.zalveto.battle;

public record WagerView(int value, int revision, boolean host, boolean accepted,
        boolean otherAccepted, boolean trader, String reward, int prizeSlot) {

    /**
     * Same as the full constructor with no prize slot (-1).
     */
    public WagerView(int value, int revision, boolean host, boolean accepted,
            boolean otherAccepted, boolean trader, String reward) {
        this(value, revision, host, accepted, otherAccepted, trader, reward, -1);
    }

    /**
     * All flags false, zero numbers, empty reward and prize slot -1.
     */
    public static final WagerView NONE = new WagerView(0, 0, false, false, false, false, "");
}
