package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's CompoundTag: booleans and nested compounds by key. */
public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    /** getCompound: the stored compound, or a fresh one that is not attached. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getBoolean: false when absent. */
    public boolean m_128471_(String key) { return Boolean.TRUE.equals(tags.get(key)); }

    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** put */
    public void m_128365_(String key, CompoundTag tag) { tags.put(key, tag); }

    /** putBoolean */
    public void m_128379_(String key, boolean value) { tags.put(key, value); }

    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    /** copy: a deep copy */
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof CompoundTag tag ? tag.m_6426_() : value));
        return copy;
    }
}
