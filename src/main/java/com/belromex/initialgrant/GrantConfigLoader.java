/*
 * Loads grants.json from a world_init_skill folder under the Forge config directory and caches the
 * result in a static field. If the file does not exist, the built-in defaults are written there
 * first and then read back. If reading or parsing fails, or the file yields nothing, the built-in
 * defaults are used in memory and the file on disk is left as it is. get() loads lazily the first
 * time it is called, and reload() replaces the cached config with a fresh read.
 */
package com.belromex.initialgrant;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Loads (and if absent, generates) config/world_init_skill/grants.json on both the
 * dedicated and integrated server. Edit that file to change what new players receive;
 * run /initial_grant reload to apply changes live.
 */
public class GrantConfigLoader {

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * Volatile, so a config swapped in by reload() is seen by later get() calls on other threads
     * without locking.
     */
    private static volatile GrantConfig current;

    /**
     * Only the first call, or any call while nothing is cached, touches the disk; after that the
     * cached config is returned until reload() runs.
     */
    public static GrantConfig get() {
        GrantConfig cfg = current;
        if (cfg == null) {
            cfg = load();
            current = cfg;
        }
        return cfg;
    }

    /**
     * Always re-reads the disk, and recreates the default file if it was deleted; callers already
     * holding the old config keep using it.
     */
    public static synchronized GrantConfig reload() {
        GrantConfig cfg = load();
        current = cfg;
        return cfg;
    }

    private static Path configPath() {
        return FMLPaths.CONFIGDIR.get().resolve(InitialGrant.MOD_ID).resolve("grants.json");
    }

    private static GrantConfig load() {
        Path path = configPath();
        try {
            // The default is written only when no file exists, so an existing file is never
            // overwritten, even a broken one.
            if (!Files.exists(path)) {
                Files.createDirectories(path.getParent());
                try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                    GSON.toJson(defaultConfig(), writer);
                }
                InitialGrant.LOGGER.info("Created default grants.json at {}", path);
            }
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                // Gson builds GrantConfig with its no-arg constructor, so any key missing from the
                // JSON keeps its initializer, such as an empty list. A zero-byte file makes
                // fromJson return null.
                GrantConfig cfg = GSON.fromJson(reader, GrantConfig.class);
                if (cfg == null) {
                    InitialGrant.LOGGER.warn("grants.json is empty/invalid, using built-in defaults");
                    return defaultConfig();
                }
                return cfg;
            }
        } catch (IOException | JsonParseException e) {
            InitialGrant.LOGGER.error("Failed to load grants.json, using built-in defaults", e);
            return defaultConfig();
        }
    }

    /**
     * A null skillTree means the candidate is only equipped, with no tree node unlocked.
     */
    private static Candidate candidate(String mod, String skillTree, String skill) {
        Candidate c = new Candidate();
        c.mod = mod;
        c.skillTree = skillTree;
        c.skill = skill;
        return c;
    }

    /** Built-in defaults: efn dodge/parry if loaded, else Epic Fight's roll/guard; two dodge_parry_reward passives; back and belt Curios slots. */
    private static GrantConfig defaultConfig() {
        GrantConfig cfg = new GrantConfig();

        SkillGrant dodge = new SkillGrant();
        dodge.key = "dodge";
        dodge.slot = "dodge";
        // Efn comes before epicfight, so when both mods are loaded the efn skill wins.
        dodge.candidates.add(candidate("efn", "efn:efn_skills", "efn:efn_dodge"));
        dodge.candidates.add(candidate("epicfight", null, "epicfight:roll"));
        cfg.skills.add(dodge);

        SkillGrant guard = new SkillGrant();
        guard.key = "guard";
        guard.slot = "guard";
        guard.candidates.add(candidate("efn", "efn:efn_skills", "efn:efn_parry"));
        guard.candidates.add(candidate("epicfight", null, "epicfight:guard"));
        cfg.skills.add(guard);

        SkillGrant heal1 = new SkillGrant();
        heal1.key = "heal1";
        heal1.slot = "passive1";
        // There is only one candidate here, so without dodge_parry_reward no candidate matches and
        // this entry simply counts as done.
        heal1.candidates.add(candidate("dodge_parry_reward", "dodge_parry_reward:passive", "dodge_parry_reward:heal1"));
        cfg.skills.add(heal1);

        SkillGrant stamina1 = new SkillGrant();
        stamina1.key = "stamina1";
        stamina1.slot = "passive2";
        stamina1.candidates.add(candidate("dodge_parry_reward", "dodge_parry_reward:passive", "dodge_parry_reward:stamina1"));
        cfg.skills.add(stamina1);

        CurioGrant back = new CurioGrant();
        back.key = "back";
        back.mod = "curios";
        back.slot = "back";
        back.amount = 1;
        cfg.curios.add(back);

        CurioGrant belt = new CurioGrant();
        belt.key = "belt";
        belt.mod = "curios";
        belt.slot = "belt";
        belt.amount = 1;
        cfg.curios.add(belt);

        return cfg;
    }
}
