// Stand-in for Minecraft: something the server runs when it (re)loads its data.
package net.minecraft.server.packs.resources;

/**
 * Declares no reload method, unlike Minecraft's.
 */
public interface PreparableReloadListener {}
