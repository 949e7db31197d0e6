package com.belromex.initialgrant;

import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(InitialGrant.MOD_ID)
public class InitialGrant {

    public static final String MOD_ID = "world_init_skill";

    /**
     * The id this mod shipped under before the rename. No longer written anywhere; kept only
     * so {@code GrantHandler} can copy an older install's tag forward (see
     * {@code migrateLegacyTagIfNeeded}).
     */
    public static final String LEGACY_MOD_ID = "initial_grant";

    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public InitialGrant() {
        // Loading at construction creates grants.json and logs parse errors at startup rather than
        // at the first login.
        GrantConfigLoader.get();
    }
}
