package net.minecraft.resources;

/** Stand-in for Minecraft's registry key: an id within a registry. */
public record ResourceKey<T>(ResourceKey<?> registry, ResourceLocation location) {

    /** create */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<?> registry, ResourceLocation location) {
        return new ResourceKey<>(registry, location);
    }

    @Override
    public String toString() { return location.toString(); }
}
