// Stand-in for Minecraft: the kinds of slot click a menu handles.
package net.minecraft.world.inventory;

public enum ContainerInput { PICKUP, QUICK_MOVE, SWAP }
