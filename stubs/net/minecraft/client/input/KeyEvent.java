// Stand-in for Minecraft: a key press carrying the game's key code (257 Enter, 256 Escape, 32 Space, ...).
package net.minecraft.client.input;

public record KeyEvent(int key, int modifiers) {}
