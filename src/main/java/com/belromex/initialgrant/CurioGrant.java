package com.belromex.initialgrant;

/** Adds Curios accessory slots for this player; applied once per tracking key. */
public class CurioGrant {
    public String key;       // tracking key, stored under the root tag once done
    /**
     * Only consulted while curios itself is loaded. Otherwise every curio key is stamped done
     * without any attempt.
     */
    public String mod = "curios"; // skip (counted done) if this mod isn't loaded
    public String slot;      // curios identifier, e.g. "back" or "belt"
    public int amount = 1;   // number of slots to add
}
