// Stand-in for Minecraft: a mouse button (0 primary, 1 secondary) with its modifier bits (1 = shift).
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
    public static final int SHIFT = 1;

    public boolean hasShiftDown() { return (modifiers & SHIFT) != 0; }
}
