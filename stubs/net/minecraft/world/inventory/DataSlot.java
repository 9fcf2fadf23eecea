// Stand-in for Minecraft: an int a menu shares with its screen (the same object on both sides here).
package net.minecraft.world.inventory;

public final class DataSlot {
    private int value;

    private DataSlot() {}
    public static DataSlot standalone() { return new DataSlot(); }
    public int get() { return value; }
    public void set(int value) { this.value = value; }
}
