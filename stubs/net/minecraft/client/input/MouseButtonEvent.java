// Stand-in for Minecraft: a mouse button event at a GUI position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public int button() { return buttonInfo.button(); }

    public boolean hasShiftDown() { return buttonInfo.hasShiftDown(); }
}
