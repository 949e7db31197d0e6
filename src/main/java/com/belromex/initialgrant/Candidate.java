package com.belromex.initialgrant;

/** One possible skill per entry: priority order, the first whose mod is loaded wins. */
public class Candidate {
    /**
     * Checked through isModPresent, and only the first entry whose mod is loaded is used. Later
     * candidates are never tried, even if its skill id is unknown.
     */
    public String mod;       // optional: only use if this mod is loaded (null/empty = always allowed)
    public String skillTree; // optional: unlock this node in this skill tree (e.g. "efn:efn_skills") when EpicSkills is loaded
    public String skill;     // skill id, e.g. "efn:efn_parry"
}
