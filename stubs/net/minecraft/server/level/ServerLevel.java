// Stand-in for Minecraft: a level on the server, with its saved data.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * hasChunkAt is always true here; Minecraft checks loaded chunks.
 */
public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(server, dimension, false);
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /** Sends the event to the entity as the watching clients would get it (it is recorded by the entity). */
    public void broadcastEntityEvent(Entity entity, byte id) { entity.handleEntityEvent(id); }

    /** The flat world is loaded everywhere. */
    public boolean hasChunkAt(BlockPos pos) { return true; }
}
