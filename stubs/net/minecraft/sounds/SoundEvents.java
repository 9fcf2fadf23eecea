// Stand-in for Minecraft: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent VILLAGER_WORK_LIBRARIAN = of("entity.villager.work_librarian");
    public static final SoundEvent VILLAGER_NO = of("entity.villager.no");
    public static final SoundEvent VILLAGER_YES = of("entity.villager.yes");
    public static final SoundEvent NOTE_BLOCK_BASS = of("block.note_block.bass");

    private SoundEvents() {}
    private static SoundEvent of(String path) { return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path)); }
}
