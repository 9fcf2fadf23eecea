// Stand-in for Minecraft: a villager profession (name, job-site tests, work sound).
package net.minecraft.world.entity.npc.villager;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class VillagerProfession {
    /** Host: the profession of a villager without a job (not registered). */
    public static final VillagerProfession NONE = new VillagerProfession(Component.translatable("entity.minecraft.villager.none"),
            p -> false, p -> false, Set.of(), Set.of(), null, new Int2ObjectOpenHashMap<>());

    private final Component name;
    private final Predicate<Holder<PoiType>> heldJobSite, acquirableJobSite;
    private final SoundEvent workSound;

    /**
     * The requestedItems, secondaryPoi and trades arguments are dropped here and get no accessors,
     * whereas Minecraft's profession keeps requestedItems and secondaryPoi.
     */
    public VillagerProfession(Component name, Predicate<Holder<PoiType>> heldJobSite, Predicate<Holder<PoiType>> acquirableJobSite,
            Set<Item> requestedItems, Set<Block> secondaryPoi, SoundEvent workSound, Int2ObjectMap<?> trades) {
        this.name = name;
        this.heldJobSite = heldJobSite;
        this.acquirableJobSite = acquirableJobSite;
        this.workSound = workSound;
    }

    public Component name() { return name; }
    public Predicate<Holder<PoiType>> heldJobSite() { return heldJobSite; }
    public Predicate<Holder<PoiType>> acquirableJobSite() { return acquirableJobSite; }
    public SoundEvent workSound() { return workSound; }
}
