// Stand-in for Minecraft: the GUI font, 6 px per character.
package net.minecraft.client.gui;

/**
 * Every character counts 6 px here; Minecraft's font measures each glyph's own width.
 */
public class Font {
    public int width(String text) { return text.length() * 6; }
}
