// Stand-in for Minecraft: the outcome of using an item, a block or an entity.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, PASS, FAIL }
