package net.minecraftforge.fml;

import java.util.Arrays;

/** Stand-in for Forge's mod list: the ids of the "mods" system property, separated by commas. */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) {
        return Arrays.asList(System.getProperty("mods", "").split(",")).contains(modId);
    }
}
