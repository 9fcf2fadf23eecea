// Stand-in for Minecraft: a key press carrying the keyboard usage id (40 Enter, 41 Escape, 44 Space, ...).
package net.minecraft.client.input;

public record KeyEvent(int key, int modifiers) {}
