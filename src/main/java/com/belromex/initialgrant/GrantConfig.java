package com.belromex.initialgrant;

import java.util.ArrayList;
import java.util.List;

/** Root of config/world_init_skill/grants.json. Gson fills the fields by name. */
public class GrantConfig {
    /**
     * A key missing from grants.json keeps this empty list, because Gson builds the object through
     * its default constructor.
     */
    public List<SkillGrant> skills = new ArrayList<>();
    public List<CurioGrant> curios = new ArrayList<>();
    /**
     * Commands run from the server's command source. Runs in-process via the server's
     * command dispatcher -- no external RCON/console required.
     */
    public List<CommandGrant> commands = new ArrayList<>();
    /** translation key for the success chat line; empty = no message */
    public String messageKey = "initial_grant.granted";
}
