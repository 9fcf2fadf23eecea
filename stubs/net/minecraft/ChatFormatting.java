// Stand-in for Minecraft: chat formatting codes (the colours the mod uses).
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY(0x555555),
    GREEN(0x55FF55),
    WHITE(0xFFFFFF);

    private final int color;

    ChatFormatting(int color) { this.color = color; }
    public int getColor() { return color; }
}
