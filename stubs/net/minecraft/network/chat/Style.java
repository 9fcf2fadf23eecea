// Stand-in for Minecraft: the style of a text component (only its colour; null = default).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF); }
    public Style applyFormat(ChatFormatting format) { return withColor(format.getColor()); }
}
