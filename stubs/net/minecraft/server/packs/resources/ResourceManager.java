// Stand-in for Minecraft: the loaded resources (only passed along; the server reads the files itself).
package net.minecraft.server.packs.resources;

public interface ResourceManager {
    ResourceManager EMPTY = new ResourceManager() {};
}
