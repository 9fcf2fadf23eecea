/*
 * Immutable card data, whose constructor rejects invalid values.
 */
package dev.zalveto.cards;

public record CardDefinition(String id, String name, CardRarity rarity, int attack, int defense, int emeraldValue, String artwork, String frame, String set) {
    public CardDefinition {
        // Ids allow lowercase letters, digits and underscores; emerald value must be 1 to 64.
        if (!id.matches("[a-z0-9_]+") || name.isBlank() || rarity == null || attack < 0 || defense < 0 || emeraldValue < 1 || emeraldValue > 64)
            throw new IllegalArgumentException("Invalid card: " + id);
    }
}
