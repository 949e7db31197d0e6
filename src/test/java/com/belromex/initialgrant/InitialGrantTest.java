/*
 * Runs the grant mod against the stub server from a fresh temp directory for each test. start sets
 * the game directory, loaded mods and known skills, builds Main and reloads once. Each test then
 * joins players, advances ticks and checks player data and the lines the stubs print. The helpers
 * other than start use host, so start must come first.
 */
package com.belromex.initialgrant;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.yesman.epicskills.world.capability.SkillTreeProgression;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** Drives the mod through the stand-in server, as it loads and runs it. */
class InitialGrantTest {
    @TempDir
    Path dir;
    Main host;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final PrintStream console = System.out;

    /**
     * The stubs read these properties on each call rather than once, so changing one mid-test (as
     * candidatesFollowTheLoadedMods does with mods) affects the next join.
     */
    void start(String mods, String skills) throws Exception {
        System.setProperty("gameDir", dir.toString());
        System.setProperty("mods", mods);
        System.setProperty("skills", skills);
        host = new Main();
        // This first reload runs before output is redirected, so nothing it prints ever reaches
        // count.
        assertEquals(1, run("initial_grant reload"));
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    void restore() { System.setOut(console); }

    int run(String line) { return host.server.m_129892_().m_230957_(host.server.m_129893_(), line); }

    void ticks(int count) throws Exception {
        for (int i = 0; i < count; i++) host.tick();
    }

    Path grants() { return dir.resolve("config/world_init_skill/grants.json"); }

    void config(String json) throws Exception {
        Files.writeString(grants(), json);
        // Each write is followed by a reload, which the first test expects to report 1 even for a
        // broken file.
        assertEquals(1, run("/initial_grant reload"));
    }

    ServerPlayer join(String name, String saved) throws Exception {
        return host.join(name, saved == null ? null : Main.tag(JsonParser.parseString(saved).getAsJsonObject()));
    }

    /**
     * When the compound is missing, the stub's getCompound returns an empty detached tag, so every
     * flag then reads false.
     */
    CompoundTag progress(ServerPlayer player) { return player.getPersistentData().m_128469_(GrantHandler.ROOT_TAG); }

    SkillContainer slot(ServerPlayer player, SkillSlots slot) {
        return EpicFightCapabilities.getServerPlayerPatch(player).getSkillCapability().getSkillContainerFor(slot);
    }

    long count(String text) { return out.toString().lines().filter(line -> line.contains(text)).count(); }

    @Test
    void configIsWrittenReadAndFallsBack() throws Exception {
        start("epicfight", "epicfight:roll=dodge,epicfight:guard=guard");
        assertTrue(Files.readString(grants()).contains("\"skill\": \"epicfight:roll\""));
        // A truncated file and then an empty one: both reloads succeed, and the join below still
        // gets epicfight:roll, so the grants fall back rather than vanish.
        config("{\"skills\": [");
        config("");
        ServerPlayer steve = join("Steve", null);
        ticks(10);
        assertEquals("epicfight:roll", slot(steve, SkillSlots.DODGE).getSkill().toString());
    }

    @Test
    void firstLoginGrantsEverythingOnce() throws Exception {
        start("epicfight,curios", "epicfight:roll=dodge,epicfight:guard=guard");
        config("""
                {"skills":[{"key":"dodge","slot":"Dodge","candidates":[{"mod":"epicfight","skill":"epicfight:roll"}]}],
                 "curios":[{"key":"back","slot":"back","amount":2}],
                 "commands":[{"key":"hi","command":"say hello_${player}"}],"messageKey":"initial_grant.granted"}""");
        join("Alex", "{\"world_init_skill\":{\"granted\":true}}");
        ServerPlayer steve = join("Steve", null);
        // Nothing names Steve after nine ticks, and everything is there after the tenth, so the
        // grant is expected on exactly the tenth tick after joining.
        ticks(9);
        assertEquals(0, count("Steve"));
        ticks(1);
        // SkillManager hands out one Skill object per id, so the equipped skill and the first
        // learned skill can be compared by identity.
        assertSame(slot(steve, SkillSlots.DODGE).getSkill(), EpicFightCapabilities.getServerPlayerPatch(steve).getSkillCapability().learned.iterator().next());
        assertEquals(1, count("[packet to Steve] SPChangeSkill DODGE=epicfight:roll"));
        // Alex is online, so the stub's tracking sends him one remote sync about Steve.
        assertEquals(1, count("[packet to Alex about Steve]"));
        assertEquals(1, count("[curios] Steve has 2 back slot(s)"));
        assertEquals(1, count("[Server] hello_Steve"));
        assertEquals(1, count("[chat to Steve] You have received your starting skills."));
        assertTrue(progress(steve).m_128471_("granted"));
        // Bytes rather than lines: after the rejoin and twenty ticks not one more character may be
        // printed, so nothing is granted, sent or said a second time.
        int printed = out.size();
        host.leave("Steve");
        join("Steve", null);
        ticks(20);
        assertEquals(printed, out.size());
    }

    @Test
    void candidatesFollowTheLoadedMods() throws Exception {
        // With epicskills loaded, the unlock is recorded as tree and skill joined by a space, the
        // form SkillTreeProgression stores.
        start("epicfight,efn,epicskills", "efn:efn_dodge=dodge,efn:efn_parry=guard");
        ServerPlayer steve = join("Steve", null);
        ticks(10);
        assertEquals("efn:efn_dodge", slot(steve, SkillSlots.DODGE).getSkill().toString());
        assertEquals("efn:efn_parry", slot(steve, SkillSlots.GUARD).getSkill().toString());
        assertTrue(steve.getCapability(SkillTreeProgression.SKILL_TREE_PROGRESSION).orElse(null).unlocked.contains("efn:efn_skills efn:efn_dodge"));

        System.setProperty("mods", "efn");
        ServerPlayer alex = join("Alex", null);
        ticks(10);
        assertEquals("efn:efn_parry", slot(alex, SkillSlots.GUARD).getSkill().toString());
        assertTrue(alex.getCapability(SkillTreeProgression.SKILL_TREE_PROGRESSION).orElse(null).unlocked.isEmpty());

        // With no mods loaded, no dodge candidate applies, yet Sam is still marked granted.
        System.setProperty("mods", "");
        ServerPlayer sam = join("Sam", null);
        ticks(10);
        assertNull(slot(sam, SkillSlots.DODGE).getSkill());
        assertTrue(progress(sam).m_128471_("granted"));
    }

    @Test
    void failedEntriesAreRetriedThenGivenUp() throws Exception {
        start("epicfight", "epicfight:roll=dodge");
        // Besides the working dodge entry, this has an unknown skill, a slot named hand, a curios
        // entry while curios is not loaded, and a command that cannot run.
        config("""
                {"skills":[{"key":"dodge","slot":"dodge","candidates":[{"skill":"epicfight:roll"}]},
                  {"key":"unknown","slot":"dodge","candidates":[{"skill":"epicfight:nope"}]},
                  {"key":"badslot","slot":"hand","candidates":[{"skill":"epicfight:roll"}]}],
                 "curios":[{"key":"back","slot":"back"}],"commands":[{"key":"fail","command":"nosuch"}]}""");
        ServerPlayer steve = join("Steve", null);
        // Failing runs of the command expected: one by tick 14, two at tick 15, sixty by tick 415.
        ticks(14);
        assertEquals(1, count("Unknown or incomplete command: nosuch"));
        ticks(1);
        assertEquals(2, count("Unknown or incomplete command: nosuch"));
        ticks(400);
        assertEquals(60, count("Unknown or incomplete command: nosuch"));
        // Only the dodge grant sends a packet; the unknown skill and the hand slot send none.
        assertEquals(1, count("[packet to Steve]"));
        // All four keys are flagged done even where nothing was applied, while the failed command
        // stays unflagged and keeps granted false.
        for (String key : new String[] {"dodge", "unknown", "badslot", "back"}) assertTrue(progress(steve).m_128471_(key), key);
        assertFalse(progress(steve).m_128471_("fail"));
        assertFalse(progress(steve).m_128471_("granted"));
    }

    @Test
    void legacyTagIsCopied() throws Exception {
        start("epicfight", "epicfight:roll=dodge,epicfight:guard=guard");
        // Steve and Alex carry only the older initial_grant tag, whose flags are expected to carry
        // over: Steve's dodge is skipped but guard is granted, and Alex gets nothing.
        ServerPlayer steve = join("Steve", "{\"initial_grant\":{\"dodge\":true}}");
        ServerPlayer alex = join("Alex", "{\"initial_grant\":{\"granted\":true}}");
        // Sam already has the new compound, empty as it is, so the old granted flag is not copied
        // and Sam is granted afresh.
        join("Sam", "{\"initial_grant\":{\"granted\":true},\"world_init_skill\":{}}");
        ticks(10);
        assertEquals(1, count("[chat to Sam]"));
        assertNull(slot(steve, SkillSlots.DODGE).getSkill());
        assertEquals("epicfight:guard", slot(steve, SkillSlots.GUARD).getSkill().toString());
        assertTrue(progress(alex).m_128471_("granted"));
        assertEquals(0, count("to Alex]"));
    }

    @Test
    void reloadAndRegrantForOperatorsOnly() throws Exception {
        start("epicfight", "epicfight:roll=dodge,epicfight:guard=guard");
        ServerPlayer steve = join("Steve", null);
        ticks(10);
        assertEquals(1, run("initial_grant regrant Steve"));
        // Regrant removes the granted key itself rather than setting it to false, and the next ten
        // ticks grant everything again.
        assertFalse(progress(steve).m_128441_("granted"));
        ticks(10);
        assertEquals(2, count("[chat to Steve]"));
        assertEquals(2, count("[packet to Steve]"));
        assertEquals(0, run("initial_grant regrant Nobody"));
        // The stub's EntityArgument throws this text when no online name matches.
        assertEquals(1, count("No player was found"));
        // A source at permission level 1: the stub dispatcher treats a node whose requirement the
        // source fails as absent, so both subcommands return 0.
        CommandSourceStack player = new CommandSourceStack(host.server, 1);
        assertEquals(0, host.server.m_129892_().m_230957_(player, "initial_grant reload"));
        assertEquals(0, host.server.m_129892_().m_230957_(player, "initial_grant regrant Steve"));
    }
}
