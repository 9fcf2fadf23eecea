// Stand-in for Minecraft: an NBT list of tags.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    public Tag get(int index) { return tags.get(index); }

    public int size() { return tags.size(); }

    public Tag set(int index, Tag tag) { return tags.set(index, Objects.requireNonNull(tag)); }

    public void add(int index, Tag tag) { tags.add(index, Objects.requireNonNull(tag)); }

    public Tag remove(int index) { return tags.remove(index); }

    public ListTag copy() {
        ListTag copy = new ListTag();
        tags.forEach(t -> copy.add(t.copy()));
        return copy;
    }
}
