// Stand-in for Minecraft: names the data directory whose JSON files a listener reads (data/<ns>/<directory>/<path>.json).
package net.minecraft.resources;

public record FileToIdConverter(String directory) {
    public static FileToIdConverter json(String directory) { return new FileToIdConverter(directory); }
}
