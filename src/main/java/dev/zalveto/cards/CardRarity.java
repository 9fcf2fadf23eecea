/*
 * Card rarities with a relative weight for PackGenerator's weighted fill and a display color;
 * MYTHIC's zero weight contributes nothing there.
 */
package dev.zalveto.cards;

import java.util.Locale;

public enum CardRarity {
    COMMON(60, 0xCFD8E5), UNCOMMON(70, 0x75D7AC), RARE(40, 0x65BDFF), EPIC(10, 0xC28AFF), LEGENDARY(3, 0xFFD36B), MYTHIC(0, 0xFF6B8F);

    private final int weight, color;
    CardRarity(int weight, int color) { this.weight = weight; this.color = color; }
    public int weight() { return weight; }
    public int color() { return color; }
    /**
     * For example, EPIC gives rarity.zalveto.epic.
     */
    public String translationKey() { return "rarity.zalveto." + name().toLowerCase(Locale.ROOT); }
}
