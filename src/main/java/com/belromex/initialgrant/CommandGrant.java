package com.belromex.initialgrant;

/** Runs a server command on the player's first grant. */
public class CommandGrant {
    public String key;     // tracking key, stored under the root tag once done
    /**
     * Checked before each run. A missing mod stamps the key as done, so installing the mod later
     * never runs this command for that player.
     */
    public String mod;     // skip (counted done) if this mod isn't loaded; null/empty = always run
    /**
     * The command to run, run from the server's own command source. ${player} is replaced
     * with the player's name. A result of 0 means the command failed or changed nothing,
     * and is treated as a not-yet-done attempt, so it retries -- keep commands idempotent.
     */
    public String command;
}
