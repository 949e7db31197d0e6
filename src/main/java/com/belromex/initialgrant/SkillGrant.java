package com.belromex.initialgrant;

import java.util.ArrayList;
import java.util.List;

/** One skill to grant: which slot, and which candidate skill id to use (priority order -- first whose mod is loaded wins). */
public class SkillGrant {
    /**
     * Must differ from every curio and command key and from "granted", since all share one
     * compound.
     */
    public String key;                 // tracking key, stored under the root tag once done
    public String slot;                // SkillSlots enum name (case-insensitive), e.g. DODGE / GUARD / PASSIVE1
    public List<Candidate> candidates = new ArrayList<>();
}
